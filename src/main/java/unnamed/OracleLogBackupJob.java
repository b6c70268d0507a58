package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;

/**
 * Backs up the archived logs of the Oracle database of the backup set into its working folder.
 */
public class OracleLogBackupJob extends ApplicationBackupJob
{
	public OracleLogBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event)
	{
		// No log folder is given, unlike the database job.
		super(session, backupSetId, event, null);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		// Same <backup dir>/<set name> folder the database backup uses.
		String path = new File(profile.getBackupDir(), profile.getBackupSetName()).getAbsolutePath();
		new BackupSupport(session, profile.getHost(), profile.getPort(), profile.getPassword(), profile.getDomain(), profile.getUserName(), path)
			.performArchivedLogBackup(event, profile.getThreadCount());
	}
}
