package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Backs up the Windows System State snapshot of the backup set.
 */
public class SystemStateDataBackupJob extends ApplicationBackupJob
{
	public SystemStateDataBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	/**
	 * Each call builds a new SystemStateBackup with a fresh timestamp from BackupJob and runs it.
	 */
	protected final void backup(BackupProfile profile) throws Exception
	{
		new SystemStateBackup(session, backupSetId, BackupJob.timestampString(), logDir, event).run();
	}
}
