package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Watches a running backup thread of a set with BackupMonitorThread until it ends; the set's stop
 * file interrupts it.
 */
public class BackupWatcher extends BackupJob
{
	private Thread backup;

	public BackupWatcher(BackupProfile backupSet, BackupSetEvent event, Thread backup)
	{
		super(backupSet, event);
		this.backup = backup;
	}

	/**
	 * Restores the interrupt status the exception cleared, so code up the stack can still see it.
	 */
	public void run()
	{
		Thread watcher = new BackupMonitorThread(this);
		startWatching(watcher);
		try
		{
			backup.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			// finish runs whether the join ends normally or is interrupted.
			finish(watcher);
		}
	}

	protected final void stopWork()
	{
		backup.interrupt();
	}
}
