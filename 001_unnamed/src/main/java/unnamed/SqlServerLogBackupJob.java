package unnamed;

import com.ixdaria.afc.microsoft.SQLServerMgr;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;

/**
 * Backs up the transaction logs of the SQL Server of the backup set into its working folder.
 */
public class SqlServerLogBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;

	public SqlServerLogBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event)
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
			String server = profile.getHost().length() > 0 ? profile.getHost() : new SQLServerFinder().getLocalServerName();
			SQLServerMgr.backup(server, profile.getUserName(), profile.getPassword(), "LOG", new File(profile.getWorkingDir(), backupSetId).getPath());
		}
		catch (Exception e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
