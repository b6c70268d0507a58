/*
 * Builds its file name from the request prefix, then LogInfo.obc, then the BackupLogTask suffix,
 * which gives the same name rule as InfoLogFile.
 */
package unnamed;

/**
 * Log task for the backup information log file.
 */
public class InfoLogFileAlt extends BackupLogTask
{

	private static final String prefix = Config.REQUEST_PREFIX + "LogInfo." + "obc";

	public InfoLogFileAlt(String host, String port, String backupSetName, String jobName, String message, ResourceRegistry session)
	{
		super(host, port, backupSetName, jobName, message, session);
	}

	public final String getFileName()
	{
		return (prefix + this.getFileSuffix());
	}

}
