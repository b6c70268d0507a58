package unnamed;

/**
 * Request "StreamFileItem.obc" of a backup-set task: the server records a stream file of the set.
 */
public class StreamFileItem extends BackupLogTask
{
	/**
	 * All arguments pass to BackupLogTask unchanged.
	 */
	public StreamFileItem(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		return Config.REQUEST_PREFIX + "StreamFileItem.obc" + getFileSuffix();
	}
}
