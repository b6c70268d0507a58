package unnamed;

/**
 * Backup item whose file name is the deleted-file prefix, "DeletedFile.obc" and the suffix
 * supplied by the base class.
 */
public class DeletedFileItem extends BackupLogTask
{
	private static final String fileNamePrefix = Config.REQUEST_PREFIX + "DeletedFile." + "obc";

	public DeletedFileItem(String serverAddress
		, String serverPort
		, String obmId
		, String bakFileName
		, int backupID
		, ResourceRegistry StringTableIn)
	{
		super(serverAddress
			, serverPort
			, obmId
			, bakFileName
			, backupID
			, StringTableIn);
	}

	public final String getFileName()
	{
		return fileNamePrefix + getFileSuffix();
	}
}
