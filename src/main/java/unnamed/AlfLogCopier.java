/*
 * Lists the profile folder's logs through listLogs, which AlfLogDeleter also uses, and copies them
 * one by one. An IOException on one file becomes an error event, and the loop goes on to the next
 * file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Copies the log*.alf files of an instance's profile folder into <log location>/<set name>.
 */
public class AlfLogCopier
{
	private String profilePath;
	private File target;

	public AlfLogCopier(String instanceName, String profilePath, String backupSetId, String logLocation, String backupSetName, BackupProfile context)
	{
		this.profilePath = profilePath;
		this.target = new File(logLocation, backupSetName);
	}

	public final void copy(BackupSetEvent event)
	{
		File[] logs = listLogs(profilePath);
		target.mkdirs();
		for (int i = 0; i < logs.length; i++)
		{
			try
			{
				FileUtil.copyFile(logs[i].getPath(), new File(target, logs[i].getName()).getPath());
				event.fireLogInfoEvent(logs[i].getPath());
			}
			catch (IOException e)
			{
				event.fireLogErrorEvent(e);
			}
		}
	}

	static final File[] listLogs(String profilePath)
	{
		File[] logs = new File(profilePath).listFiles(new LogFileFilter());
		// listFiles gives null when the folder is missing or cannot be read, so an empty array
		// lets callers loop without a check.
		return logs == null ? new File[0] : logs;
	}
}
