package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.IOException;

/**
 * Closes the current binary log of the MySQL server of the backup set, so that the logs up to
 * the backup are complete.
 */
public class MySqlLogBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;

	public MySqlLogBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event)
	{
		super(event);
		this.session = session;
		this.backupSetId = backupSetId;
		this.event = event;
	}

	public final void run()
	{
		BackupProfile profile = session.getBackupSetManager().getBackupProfile(backupSetId);
		try
		{
			new ListDatabasesCommand(profile.getUserName(), profile.getPassword(), profile.getDomain(), backupSetId, System.currentTimeMillis(), profile, event)
				.run("mysql", new String[] { "--execute=FLUSH LOGS" });
		}
		catch (IOException e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
