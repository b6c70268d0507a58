/*
 * Log task whose file name is the request prefix, then LogStartBackup.obc, then the BackupLogTask
 * suffix; the constructor passes every argument to the base class.
 */
package unnamed;

public class StartBackupLogTask extends BackupLogTask
{

	private static final String prefix = Config.REQUEST_PREFIX + "LogStartBackup." + "obc";

	public StartBackupLogTask(String basePath, String backupSetID, String appName, String appVer, int connID, ResourceRegistry session)
	{
		super(basePath, backupSetID, appName, appVer, connID, session);
	}

	public final String getFileName()
	{
		return (prefix + this.getFileSuffix());
	}

}
