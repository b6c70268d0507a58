package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.jdom.Document;

/**
 * The agent's settings: the autoupdate setting file (product, agent, network and schedule
 * sections), the agent's version.txt in its home and the product's version.txt in the product
 * home.
 */
public class Settings {
	private File configFile;
	private AutoUpdateConfig setting;
	private ScheduleConfig config;
	private Version versionInfo;
	private String currentVersion;

	public Settings() {
	}

	/**
	 * Reads the setting file, and the product's version.txt when it is there.
	 */
	public final void load(String path) throws IOException {
		// Everything is parsed into locals first. If either load throws, the previous setting,
		// schedule and file stay in place.
		AutoUpdateConfig loaded = new AutoUpdateConfig();
		loaded.load(path);
		ScheduleConfig schedule = new ScheduleConfig();
		schedule.load(loaded.getDocument().getRootElement().getChild("schedule"), loaded.getAgent().getWorkDir());
		configFile = new File(path).getAbsoluteFile();
		setting = loaded;
		config = schedule;
		// Without the file, currentVersion keeps the value from an earlier load.
		if (new File(getDirectories().getProductHome(), "version.txt").exists()) {
			loadVersion("version.txt");
		}
	}

	/**
	 * The agent's own version, from the first line of a file in the agent home.
	 */
	public final void loadVersionFile(String name) throws IOException {
		// Needs load() first, because setting stays null until then. The same holds for every
		// getter that reads setting.
		setting.loadVersion(name);
		versionInfo = setting.getVersion();
	}

	/**
	 * The product's current version, from the first line of a file in the product home.
	 */
	public final void loadVersion(String name) throws IOException {
		currentVersion = readFirstLine(new File(getDirectories().getProductHome(), name));
	}

	private final String readFirstLine(File file) throws IOException {
		// Throws with the file name and folder when the file is missing. An empty file gives null;
		// otherwise the first line comes back trimmed.
		if (!file.exists()) {
			throw new FileNotFoundException(new StringBuffer().append(file.getName()).append(" not found in ").append(file.getParent()).toString());
		}
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line = in.readLine();
			return line == null ? null : line.trim();
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the setting file and the product version again.
	 */
	public final void refresh() throws IOException {
		// Needs an earlier load(), because configFile is null before that. The absolute path keeps
		// a later change of working directory from mattering.
		load(configFile.getPath());
	}

	/**
	 * The network section is what the agent needs to reach the update server.
	 */
	public final void loadUserSettings() throws IOException {
		// Rereads the file first, so the check sees what is on disk now.
		refresh();
		if (getNetwork() == null || getNetwork().getHost() == null) {
			throw new FileNotFoundException(new StringBuffer().append("No update server in ").append(configFile.getAbsolutePath()).toString());
		}
	}

	public final File getConfigFile() {
		return configFile;
	}

	public final Version getVersionInfo() {
		return versionInfo;
	}

	public final String getCurrentVersion() {
		return currentVersion;
	}

	public final Document getDocument() {
		return setting.getDocument();
	}

	public final ProductConfig getProduct() {
		return setting.getProduct();
	}

	public final String getPlatform() {
		return getProduct().getPlatform();
	}

	public final AgentConfig getDirectories() {
		return setting.getAgent();
	}

	/**
	 * Returns the same agent object as getDirectories, typed as a ContextConfig.
	 */
	public final ContextConfig getContextConfig() {
		return setting.getAgent();
	}

	public final NetworkConfig getNetwork() {
		return setting.getNetwork();
	}

	public final ScheduleConfig getConfig() {
		return config;
	}
}
