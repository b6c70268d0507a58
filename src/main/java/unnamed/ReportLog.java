package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The report log of a backup job: one line a message, "time,level,,0,text," as in the run log of
 * a backup set.
 */
public class ReportLog
{
	private File file;
	private String last;

	public ReportLog(File file)
	{
		this.file = file;
	}

	public final File getFile()
	{
		return file;
	}

	public final void logInfo(String text)
	{
		write("info", text);
	}

	public final void logWarn(String text)
	{
		write("warn", text);
	}

	public final void logError(String text)
	{
		write("error", text);
	}

	/**
	 * A line that repeats the one before, such as a result that the job's stop message has
	 * already logged, is written once.
	 */
	private final synchronized void write(String level, String text)
	{
		// Only the line just before is compared, and last is updated before writing. A repeat of a
		// line that failed to write is therefore skipped too.
		if ((level + text).equals(last))
			return;
		last = level + text;
		try
		{
			file.getParentFile().mkdirs();
			// The file is opened in append mode and closed after each line.
			FileWriter out = new FileWriter(file, true);
			try
			{
				out.write(System.currentTimeMillis() + "," + level + ",,0," + text + "," + System.getProperty("line.separator"));
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			System.err.println(text);
		}
	}
}
