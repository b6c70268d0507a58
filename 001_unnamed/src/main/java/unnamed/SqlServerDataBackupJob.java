package unnamed;

import com.ixdaria.afc.microsoft.SQLServerMgr;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Backs up the databases of the SQL Server of the backup set into logDir.
 */
public class SqlServerDataBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;
	private String logDir;

	public SqlServerDataBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event, String logDir)
	{
		super(event);
		this.session = session;
		this.backupSetId = backupSetId;
		this.event = event;
		this.logDir = logDir;
	}

	public final void run()
	{
		BackupProfile profile = session.getBackupSetManager().getBackupProfile(backupSetId);
		try
		{
			String server = profile.getHost().length() > 0 ? profile.getHost() : new SQLServerFinder().getLocalServerName();
			SQLServerMgr.backup(server, profile.getUserName(), profile.getPassword(), "DATABASE", logDir);
		}
		catch (Exception e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
