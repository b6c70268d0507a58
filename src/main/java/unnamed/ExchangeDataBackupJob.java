/*
 * Backs up mail messages through a MAPIExMessageBackupManager, refreshing its session first. Each
 * source path of the profile is split into a folder part and a message part. Every message is
 * saved into logDir under one time stamp taken before the loop, so all messages of a run share it.
 */
package unnamed;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;

/**
 * Saves the selected mail messages of the backup set ("<folder>/<message id>") into logDir.
 */
public class ExchangeDataBackupJob extends ApplicationBackupJob
{
	public ExchangeDataBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		MAPIExMessageBackupManager manager = new MAPIExMessageBackupManager();
		manager.refreshSession();
		String stamp = BackupJob.timestampString();
		for (int i = 0; i < profile.getSources().size(); i++)
		{
			String path = (String) profile.getSources().get(i);
			// For the Windows path A\Inbox\42, cut is 7, which gives the folder A\Inbox\ with its
			// separator kept and the name 42. A path without a separator gives cut -1, an empty
			// folder and the whole path as the name.
			int cut = path.lastIndexOf(File.separatorChar);
			manager.saveToMessage(path.substring(0, cut + 1), path.substring(cut + 1), logDir, stamp);
		}
	}
}
