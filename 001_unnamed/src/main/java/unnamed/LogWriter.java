package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The log of one run of a backup set: <client home>/log/BackupSet/<id>/<timestamp>.log, one line
 * per event: prefix, level and text.
 */
public class LogWriter
{
	private File file;

	public LogWriter(File home, String backupSetId, String timestamp)
	{
		this.file = new File(home, "log" + File.separator + "BackupSet" + File.separator + backupSetId + File.separator + timestamp + ".log");
	}

	public final File getFile()
	{
		return file;
	}

	public final synchronized void write(LogLevel level, String text, String prefix)
	{
		try
		{
			file.getParentFile().mkdirs();
			FileWriter out = new FileWriter(file, true);
			try
			{
				out.write(prefix + "[" + level + "] " + text + "\n");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("[LogWriter.write] " + file + ": " + e.getMessage());
		}
	}
}
