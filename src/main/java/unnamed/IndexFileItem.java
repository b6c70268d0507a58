package unnamed;

/**
 * Request "IndexFileItem.obc" of a backup-set task: the server records the index file of the set.
 */
public class IndexFileItem extends BackupLogTask
{
	public IndexFileItem(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		// The request name is the shared prefix, then the fixed item name, then the task's suffix.
		return Config.REQUEST_PREFIX + "IndexFileItem.obc" + getFileSuffix();
	}
}
