package unnamed;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.MSExMessageExpt;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Opens the MAPI session of the Exchange server before the mailboxes are backed up.
 */
public class ExchangeLogBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;

	public ExchangeLogBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event)
	{
		super(event);
		this.session = session;
		this.backupSetId = backupSetId;
		this.event = event;
	}

	public final void run()
	{
		try
		{
			new MAPIExMessageBackupManager().refreshSession();
		}
		catch (MSExMessageExpt e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
