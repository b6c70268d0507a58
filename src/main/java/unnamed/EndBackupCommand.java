package unnamed;

/**
 * Tells the backup server that the upload of the session has ended.
 */
public class EndBackupCommand extends BackupLogTask
{
	private static final String name = Config.REQUEST_PREFIX + "EndBackup." + "obc";

	public EndBackupCommand(String userName, String password, String backupSetName, String domain, int serial, String sessionId, String host, String port)
	{
		// The serial goes into the argument array as decimal text, after the four login values.
		super(new String[] {userName, password, backupSetName, domain, String.valueOf(serial), sessionId}, host, port);
		setLogin(userName, password, backupSetName, domain);
	}

	public final String getFileName()
	{
		return name + getFileSuffix();
	}
}
