package unnamed;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Opens the MAPI session of the Exchange server before the mailboxes are backed up.
 */
public class ExchangeLogBackupJob extends ApplicationBackupJob
{
	public ExchangeLogBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event)
	{
		// null is passed as the log directory; backup here only refreshes the session and writes
		// no files.
		super(session, backupSetId, event, null);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		// The manager is not kept. A failure propagates out of backup.
		new MAPIExMessageBackupManager().refreshSession();
	}
}
