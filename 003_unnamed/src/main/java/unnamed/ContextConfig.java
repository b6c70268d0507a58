package unnamed;

import java.io.File;

import org.jdom.Element;

/**
 * Where a client of the agent runs: the agent home (its ipc and message files), the folder of
 * custom.xml, and whether it may ask the user.
 */
public class ContextConfig {
	private File homeDir;
	private File configDir;
	private boolean interactive;
	private boolean silent;

	public final void load(Element agent) {
		homeDir = new File(agent.getAttributeValue("home-dir", ".")).getAbsoluteFile();
		configDir = new File(agent.getAttributeValue("config-dir", homeDir.getPath())).getAbsoluteFile();
		interactive = !"false".equalsIgnoreCase(agent.getAttributeValue("interactive"));
		silent = "true".equalsIgnoreCase(agent.getAttributeValue("silent"));
	}

	public final File getHomeDir() {
		return homeDir;
	}

	public final File getConfigDir() {
		return configDir;
	}

	public final boolean isInteractive() {
		return interactive;
	}

	public final boolean isSilent() {
		return silent;
	}
}
