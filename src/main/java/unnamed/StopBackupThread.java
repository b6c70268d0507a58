package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Asks the running job of a backup set to stop: writes the set's command file, which the job's
 * watcher polls, with the reason USER.
 */
public class StopBackupThread extends Thread
{
	private BackupProfile backupSet;
	private String databaseType;

	public StopBackupThread(BackupProfile backupSet, String databaseType)
	{
		this.backupSet = backupSet;
		this.databaseType = databaseType;
	}

	public final void run()
	{
		File command = backupSet.getCommandFile();
		try
		{
			command.getParentFile().mkdirs();
			// FileWriter replaces any earlier content, so the file holds just this one reason.
			FileWriter out = new FileWriter(command);
			try
			{
				out.write("USER\n");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			// A write failure is shown to the user and not thrown; the job is then not asked to
			// stop.
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}
}
