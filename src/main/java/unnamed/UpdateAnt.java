package unnamed;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * The agent's own update (aua-core-update.xml): downloads the agent patch, then starts auaspawn
 * to install it while the agent is down.
 */
public class UpdateAnt extends UpdateOperation {
	public UpdateAnt(Logger logger) {
		super(logger);
	}

	public final void update(String version, String path, HashMap map) {
		initialize();
		// The caller's map is applied first, and the patch version and path are set after it.
		setProperties(map, false);
		HashMap props = new HashMap();
		props.put("patch.version", version);
		props.put("patch.path", path);
		setProperties(props, false);
		executeTarget("update");
	}

	public final void spawn(String version) {
		// Only the new version is set before the spawn target runs; the caller's map is not
		// applied.
		initialize();
		HashMap props = new HashMap();
		props.put("version.new", version);
		setProperties(props, false);
		executeTarget("spawn");
	}
}
