package unnamed;

/**
 * Request "SummaryFileItem.obc" of a backup-set task: the server records the summary file of the set.
 */
public class SummaryFileItem extends BackupLogTask
{
	/**
	 * All arguments pass to BackupLogTask unchanged.
	 */
	public SummaryFileItem(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		return Config.REQUEST_PREFIX + "SummaryFileItem.obc" + getFileSuffix();
	}
}
