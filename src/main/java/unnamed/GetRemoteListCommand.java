package unnamed;

/**
 * Asks the backup server for the list of the files it holds for the backup set.
 */
public class GetRemoteListCommand extends BackupLogTask
{
	/**
	 * This matches the GetFileListFile prefix. Unlike GetFileCommand, the domain is passed on to
	 * setLogin.
	 */
	private static final String name = Config.REQUEST_PREFIX + "GetFileList." + "obc";

	public GetRemoteListCommand(String userName, String password, String backupSetName, String domain, int serial, String host, String port)
	{
		super(userName, password, backupSetName, domain, serial, host, port);
		setLogin(userName, password, backupSetName, domain);
	}

	public final String getFileName()
	{
		return name + getFileSuffix();
	}
}
