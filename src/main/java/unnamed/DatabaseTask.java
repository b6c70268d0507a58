package unnamed;

/**
 * Request "DatabaseTask.obc" of a backup-set task: the server records a database of the set.
 */
public class DatabaseTask extends BackupLogTask
{
	public DatabaseTask(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		// Only the middle part is fixed here; the prefix comes from Config and the suffix from the
		// base class.
		return Config.REQUEST_PREFIX + "DatabaseTask.obc" + getFileSuffix();
	}
}
