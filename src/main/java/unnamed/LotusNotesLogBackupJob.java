/*
 * Works like the Domino log job but goes through the Notes manager. Result strings other than
 * success and nothing-to-archive are fired as log errors, and backup returns normally either way.
 */
package unnamed;

import com.ixdaria.afc.lotus.LotusBackupManager;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Spools the archived transaction logs of the Notes backend of the backup set.
 */
public class LotusNotesLogBackupJob extends ApplicationBackupJob
{
	public LotusNotesLogBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event)
	{
		super(session, backupSetId, event, null);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		String result = LotusBackupManager.getNotesManager(profile.getNotesIniPath(), "").spoolArchiveLogs("");
		if (!LotusBackupManager.SUCCESS.equals(result) && !LotusBackupManager.NO_TRANSLOGS_TO_ARCHIVE.equals(result))
			event.fireLogErrorEvent(result);
	}
}
