package unnamed;

/**
 * Request "EncryptedFileItem.obc" of a backup-set task: the server records an encrypted file of the set.
 */
public class EncryptedFileItem extends BackupLogTask
{
	public EncryptedFileItem(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		// Built on each call: the prefix, "EncryptedFileItem.obc", then getFileSuffix().
		return Config.REQUEST_PREFIX + "EncryptedFileItem.obc" + getFileSuffix();
	}
}
