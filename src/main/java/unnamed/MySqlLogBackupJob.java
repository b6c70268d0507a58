package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Closes the current binary log of the MySQL server of the backup set, so that the logs up to
 * the backup are complete.
 */
public class MySqlLogBackupJob extends ApplicationBackupJob
{
	public MySqlLogBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event)
	{
		// This job passes no log directory to the base job.
		super(session, backupSetId, event, null);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		// FLUSH LOGS makes the server close its current binary log and start a new one.
		new ListDatabasesCommand(profile.getUserName(), profile.getPassword(), profile.getDomain(), backupSetId, System.currentTimeMillis(), profile, event)
			.run("mysql", new String[] { "--execute=FLUSH LOGS" });
	}
}
