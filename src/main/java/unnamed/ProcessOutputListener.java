package unnamed;

/**
 * Receives the output lines and the exit code of a child process.
 */
public interface ProcessOutputListener
{
	public void onOutput(String line);

	/**
	 * From ProcessOutputReader this is -1 when the process had not exited yet.
	 */
	public void onExit(Integer exitCode);
}
