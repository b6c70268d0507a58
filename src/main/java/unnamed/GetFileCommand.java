package unnamed;

/**
 * Asks the backup server for one file of the backup set, named by its path in the server's file
 * list; the reply is the file as a block, its record and then its data.
 */
public class GetFileCommand extends BackupLogTask
{
	/**
	 * The file name is this prefix followed directly by the suffix from the base class.
	 */
	private static final String name = Config.REQUEST_PREFIX + "GetFile." + "obc";

	public GetFileCommand(String userName, String password, String backupSetName, String path, int serial, String host, String port)
	{
		super(userName, password, backupSetName, path, serial, host, port);
		// The login is set with an empty domain. The path goes only to the base constructor.
		setLogin(userName, password, backupSetName, "");
	}

	public final String getFileName()
	{
		return name + getFileSuffix();
	}
}
