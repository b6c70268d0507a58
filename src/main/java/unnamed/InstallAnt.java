package unnamed;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Installs the patch of one version over the product home, keeping the files it replaces
 * (aua-core-install.xml).
 */
public class InstallAnt extends UpdateOperation {
	public InstallAnt(Logger logger) {
		super(logger);
	}

	/**
	 * The four version keys are set after the caller's map.
	 */
	public final void install(String from, String to, HashMap map) throws FileEngagedException {
		initialize();
		setProperties(map, false);
		HashMap props = new HashMap();
		props.put("version.old", from);
		props.put("version.new", to);
		// The directory keys take the same values as the version keys.
		props.put("dir.old", from);
		props.put("dir.new", to);
		setProperties(props, false);
		executeReplacing("install");
	}
}
