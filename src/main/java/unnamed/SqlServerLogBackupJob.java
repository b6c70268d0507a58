package unnamed;

import com.ixdaria.afc.microsoft.SQLServerMgr;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;

/**
 * Backs up the transaction logs of the SQL Server of the backup set into its working folder.
 */
public class SqlServerLogBackupJob extends ApplicationBackupJob
{
	public SqlServerLogBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event)
	{
		// No log directory is given; the target folder comes from the profile at backup time.
		super(session, backupSetId, event, null);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		String server = profile.getHost().length() > 0 ? profile.getHost() : new SQLServerFinder().getLocalServerName();
		// The target is workingDir/backupSetId; e.g. working dir C:\work and set 1 give C:\work\1.
		SQLServerMgr.backup(server, profile.getUserName(), profile.getPassword(), "LOG", new File(profile.getWorkingDir(), backupSetId).getPath());
	}
}
