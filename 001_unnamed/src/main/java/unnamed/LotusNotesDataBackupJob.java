package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Dumps the Notes databases of the backup set into its working folder and seed-loads that
 * folder into logDir.
 */
public class LotusNotesDataBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;
	private String logDir;

	public LotusNotesDataBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event, String logDir)
	{
		super(event);
		this.session = session;
		this.backupSetId = backupSetId;
		this.event = event;
		this.logDir = logDir;
	}

	public final void run()
	{
		try
		{
			new BackupSetRunner(session, backupSetId, "DATABASE", logDir, event).run();
		}
		catch (Exception e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
