package unnamed;

/**
 * Request "ModuleTask.obc" of a backup-set task: the server records a module of the set.
 */
public class ModuleTask extends BackupLogTask
{
	public ModuleTask(String arg1, String arg2, String backupSetId, String jobId, int sequence, ResourceRegistry registry)
	{
		super(arg1, arg2, backupSetId, jobId, sequence, registry);
	}

	public final String getFileName()
	{
		// The file name is the request prefix, "ModuleTask.obc", and the base task's suffix.
		return Config.REQUEST_PREFIX + "ModuleTask.obc" + getFileSuffix();
	}
}
