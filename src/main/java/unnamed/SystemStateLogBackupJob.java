package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The System State has no log of its own: the data job saves all of it.
 */
public class SystemStateLogBackupJob extends BackupJob
{
	public SystemStateLogBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event)
	{
		super(event);
	}

	/**
	 * Returns at once, because no log step runs for System State.
	 */
	public final void run()
	{
	}
}
