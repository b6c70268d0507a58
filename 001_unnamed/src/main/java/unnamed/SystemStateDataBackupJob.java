package unnamed;

import com.ixdaria.afc.microsoft.SystemStateExpt$SystemStateNotAvailable;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Backs up the Windows System State snapshot of the backup set.
 */
public class SystemStateDataBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;
	private String logDir;

	public SystemStateDataBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event, String logDir)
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
			new SystemStateBackup(session, backupSetId, BackupJob.timestampString(), logDir, event).run();
		}
		catch (SystemStateExpt$SystemStateNotAvailable e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
