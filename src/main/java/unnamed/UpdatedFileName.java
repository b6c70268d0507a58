package unnamed;

/**
 * Creates the name of the updated file.
 */

public class UpdatedFileName extends BackupLogTask {

	/**
	 * The prefix is fixed at class load, so later changes to Config.REQUEST_PREFIX are not
	 * seen.
	 */
	private static final String namePrefix = Config.REQUEST_PREFIX + "UpdatedFile." + "obc";

	public UpdatedFileName(String path, String baseName, String backupSetId, String isCurrentCompressed, int theVersion, ResourceRegistry resourceRegistry) {
		super(path, baseName, backupSetId, isCurrentCompressed, theVersion, resourceRegistry);
	}

	/**
	 * The full name is the fixed prefix followed by the version suffix from the parent class.
	 */
	public final String getFileName() {
		return namePrefix + getFileSuffix();
	}
}
