package unnamed;

/**
 * The progress log of the backup sets that the main window runs, on the client's standard output:
 * one line per event, prefix, level and text. A run's report is written by its job.
 */
public class LogWriter
{
	/**
	 * Synchronized on this writer, so calls through one writer run one at a time.
	 */
	public final synchronized void write(LogLevel level, String text, String prefix)
	{
		System.out.println(prefix + "[" + level + "] " + text);
	}
}
