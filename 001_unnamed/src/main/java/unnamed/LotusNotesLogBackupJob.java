package unnamed;

import com.ixdaria.afc.lotus.LotusBackupManager;
import com.ixdaria.afc.lotus.LotusExpt;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Spools the archived transaction logs of the Notes backend of the backup set.
 */
public class LotusNotesLogBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;

	public LotusNotesLogBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event)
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
			String result = LotusBackupManager.getNotesManager(profile.getNotesIniPath(), "").spoolArchiveLogs("");
			if (!LotusBackupManager.SUCCESS.equals(result) && !LotusBackupManager.NO_TRANSLOGS_TO_ARCHIVE.equals(result))
				event.fireLogErrorEvent(result);
		}
		catch (LotusExpt e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
