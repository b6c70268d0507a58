package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Dumps the Domino databases of the backup set into its working folder and seed-loads that
 * folder into logDir.
 */
public class LotusDominoDataBackupJob extends ApplicationBackupJob
{
	public LotusDominoDataBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		// Runs the set's "DATABASE" type through BackupSetRunner with this job's log folder and
		// event.
		new BackupSetRunner(session, backupSetId, "DATABASE", logDir, event).run();
	}
}
