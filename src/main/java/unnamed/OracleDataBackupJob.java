package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Backs up the selected tablespaces of the Oracle database of the backup set into its working
 * folder and seed-loads that folder into logDir.
 */
public class OracleDataBackupJob extends ApplicationBackupJob
{
	public OracleDataBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		// Runs in the calling thread; logDir becomes the runner's rootPath, the root of its log
		// folder.
		new OracleBackupSetRunner(session, backupSetId, "DATABASE", logDir, event).run();
	}
}
