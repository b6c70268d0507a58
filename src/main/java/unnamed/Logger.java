/*
 * Writes each record to the given stream as a timestamp, a bracketed level and the text. Helpers
 * cover list, send, receive and delete records. Debug records, including endFile, appear only when
 * DebugFlags.enabled is set.
 */
package unnamed;

import java.io.File;
import java.io.PrintStream;

/**
 * The transfer log of the replication link: one time-stamped line a record.
 */
public class Logger
{
	private PrintStream out;

	public Logger(PrintStream out)
	{
		this.out = out;
	}

	private void write(String level, String text)
	{
		out.println(LogUtil.getTimestamp() + " [" + level + "] " + text);
	}

	public void info(String text)
	{
		write("INFO", text);
	}

	public void debug(String text)
	{
		if (DebugFlags.enabled)
			write("DEBUG", text);
	}

	public void error(String text)
	{
		write("ERROR", text);
	}

	public void error(Exception e)
	{
		// Only the exception's message is written, so an exception without a message logs "null".
		write("ERROR", e.getMessage());
	}

	public void logWarning(String text)
	{
		write("WARN", text);
	}

	public void logDirectory(File dir)
	{
		info("List " + dir.getPath());
	}

	public void logList(String path)
	{
		info("List " + path);
	}

	public void logFileStart(File file)
	{
		info("Receive " + file.getPath());
	}

	public void startFile(File file)
	{
		info("Send " + file.getPath());
	}

	public void endFile(File file)
	{
		debug("Done " + file.getPath());
	}

	public void logDelete(File file)
	{
		info("Delete " + file.getPath());
	}

	public void logDelete(String path)
	{
		info("Delete " + path);
	}
}
