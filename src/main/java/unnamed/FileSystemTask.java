package unnamed;

/**
 * Request "FileSystemTask.obc" of a backup-set task: the server records the file system part of the set.
 */
public class FileSystemTask extends BackupLogTask
{
	/**
	 * The arguments are passed unchanged, in order, to BackupLogTask.
	 */
	public FileSystemTask(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		// The name is rebuilt on each call, with the suffix from getFileSuffix.
		return Config.REQUEST_PREFIX + "FileSystemTask.obc" + getFileSuffix();
	}
}
