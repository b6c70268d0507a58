package unnamed;

import com.ixdaria.afc.microsoft.SQLServerMgr;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Backs up the databases of the SQL Server of the backup set into logDir.
 */
public class SqlServerDataBackupJob extends ApplicationBackupJob
{
	public SqlServerDataBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		// An empty host means the local server, which is looked up again on every run.
		String server = profile.getHost().length() > 0 ? profile.getHost() : new SQLServerFinder().getLocalServerName();
		// logDir is the folder given at construction; SqlBackupRunner passes an empty one.
		SQLServerMgr.backup(server, profile.getUserName(), profile.getPassword(), "DATABASE", logDir);
	}
}
