/*
 * Runs the "uninstall" target of UpdateOperation with the old and new versions as properties. A
 * failure to delete a file becomes a FileEngagedException that names the file, and any other
 * failure becomes an ExecutionFailedException.
 */
package unnamed;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class UpgradeUninstaller extends UpdateOperation {

	private HashMap properties;
	private String oldVersion = "";
	private String newVersion = "";
	private String failedFile = "";

	public UpgradeUninstaller(Logger logger) {
		super(logger);
	}

	/**
	 * The order matters: initialize and the caller's properties come first, then the version
	 * fields are set and runUninstall adds the version properties.
	 */
	public final synchronized void uninstall(String newVer, String oldVer, HashMap uninstallProps)
	 throws FileEngagedException {
		initialize();
		setProperties(uninstallProps, true);
		newVersion = newVer;
		oldVersion = oldVer;
		runUninstall();
	}

	public final synchronized void runUninstall() throws FileEngagedException {

		properties = new HashMap();
		properties.put("version.old", oldVersion);
		properties.put("version.new", newVersion);
		// The dir properties get the same values as the version properties.
		properties.put("dir.old", oldVersion);
		properties.put("dir.new", newVersion);

		try {
		setProperties(properties, true);

		executeTarget("uninstall");
	} catch (Exception ex) {
		// A message such as "Unable to delete file /x/a.jar" yields failedFile "/x/a.jar".
		if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().startsWith("Unable to delete file ")) {
			failedFile = ex.getLocalizedMessage().substring("Unable to delete file ".length());
			throw new FileEngagedException(failedFile);
		}
		throw new ExecutionFailedException(ex.getLocalizedMessage());
	}
}
}
