/*
 * Backup log task that hands its server, job and registry arguments unchanged to the base class
 * and names its request file "EndBackup.obc" plus suffix after the shared prefix.
 */
package unnamed;

public class EndBackupFile extends BackupLogTask
{
	private static final String fileNamePrefix = Config.REQUEST_PREFIX + "EndBackup." + "obc";

	public EndBackupFile(String serverAddress
		, String serverPort
		, String obmId
		, String bakFileName
		, int backupID
		, String guid
		, ResourceRegistry registry)
	{
		super(serverAddress
			, serverPort
			, obmId
			, bakFileName
			, backupID
			, guid
			, registry);
	}

	public final String getFileName()
	{
		return fileNamePrefix + getFileSuffix();
	}
}
