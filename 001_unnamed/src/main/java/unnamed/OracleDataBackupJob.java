package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.sql.SQLException;

/**
 * Backs up the selected tablespaces of the Oracle database of the backup set into its working
 * folder and seed-loads that folder into logDir.
 */
public class OracleDataBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;
	private String logDir;

	public OracleDataBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event, String logDir)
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
			new BackupSetRunner2(session, backupSetId, "DATABASE", logDir, event).run();
		}
		catch (SQLException e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
