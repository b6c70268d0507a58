/*
 * Deletes the same files that AlfLogCopier.listLogs finds. A file that cannot be deleted is
 * reported by its path as an error event, and the rest are still tried.
 */
package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Deletes the log*.alf files of an instance's profile folder.
 */
public class AlfLogDeleter
{
	private String profilePath;

	public AlfLogDeleter(String instanceName, String profilePath, String backupSetId, String logLocation, String backupSetName, BackupProfile context)
	{
		this.profilePath = profilePath;
	}

	public final void delete(BackupSetEvent event)
	{
		File[] logs = AlfLogCopier.listLogs(profilePath);
		for (int i = 0; i < logs.length; i++)
		{
			if (!FileUtil.deleteFile(logs[i]))
				event.fireLogErrorEvent(logs[i].getPath());
		}
	}
}
