package unnamed;

/**
 * Request "OutlookTask.obc" of a backup-set task: the server records the Outlook mail of the set.
 */
public class OutlookTask extends BackupLogTask
{
	public OutlookTask(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		// Shared request prefix, then the task name, then the suffix from the base class.
		return Config.REQUEST_PREFIX + "OutlookTask.obc" + getFileSuffix();
	}
}
