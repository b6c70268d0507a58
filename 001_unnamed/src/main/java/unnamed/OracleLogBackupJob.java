package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;

/**
 * Backs up the archived logs of the Oracle database of the backup set into its working folder.
 */
public class OracleLogBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;

	public OracleLogBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event)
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
			String path = new File(profile.getBackupDir(), profile.getBackupSetName()).getAbsolutePath();
			new BackupSupport(session, profile.getHost(), profile.getPort(), profile.getPassword(), profile.getDomain(), profile.getUserName(), path)
				.performArchivedLogBackup(event, profile.getThreadCount());
		}
		catch (Exception e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
