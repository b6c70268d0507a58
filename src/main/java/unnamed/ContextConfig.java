package unnamed;

import java.io.File;

/**
 * Where a client of the agent runs: the agent home (its ipc and message files), the folder of
 * custom.xml, and whether it may ask the user.
 */
public interface ContextConfig {
	File getHomeDir();

	File getConfigDir();

	boolean isInteractive();

	boolean isSilent();
}
