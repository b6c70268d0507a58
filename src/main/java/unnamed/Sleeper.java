package unnamed;

/**
 * The wait of a job's watcher between two polls; wake() ends a wait early.
 */
public class Sleeper
{
	public final synchronized void waitFor(long millis)
	{
		try
		{
			// wait(0) has no time limit; only wake() ends it.
			wait(millis);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag and returns early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * sleep, pause and sleepFor all do the same wait.
	 */
	public final void sleep(long millis)
	{
		waitFor(millis);
	}

	public final void pause(long millis)
	{
		waitFor(millis);
	}

	public final void sleepFor(long millis)
	{
		waitFor(millis);
	}

	public final synchronized void wake()
	{
		notifyAll();
	}
}
