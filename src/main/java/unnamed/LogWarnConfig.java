/*
 * A backup log task whose control file name is a fixed "LogWarn.obc" prefix plus the task's file
 * suffix; every constructor argument is passed unchanged to BackupLogTask.
 */
package unnamed;

public class LogWarnConfig extends BackupLogTask {

	/**
	 * Built once when the class loads and shared by every instance.
	 */
	final private static String logPrefix = new StringBuffer().append(Config.REQUEST_PREFIX)
			.append("LogWarn.").append("obc").toString();

	public LogWarnConfig(String schedulerFileSuffix, String logDirectory,
			String backupSetId, String encryptionKey,
			String uniqueControlFilenamePrefix, ResourceRegistry r) {
		super(schedulerFileSuffix, logDirectory, backupSetId, encryptionKey,
				uniqueControlFilenamePrefix, r);
	}

	/**
	 * For example, a suffix of "_1" gives Config.REQUEST_PREFIX + "LogWarn.obc_1".
	 */
	public final String getFileName() {
		return new StringBuffer().append(logPrefix).append(getFileSuffix()).toString();
	}
}
