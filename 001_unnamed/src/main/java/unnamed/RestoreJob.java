package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The restore of a backup set while it runs: RestoreWatchThread keeps the set's running file
 * fresh and turns its stop file into an interrupt event, until the restore is finished or stopped.
 */
public class RestoreJob extends BackupJob
{
	private BackupProfile backupSet;
	private BackupSetEvent event;
	private Sleeper timer = new Sleeper();
	private boolean finished = false;
	private Thread watcher = new RestoreWatchThread(this);

	public RestoreJob(BackupProfile backupSet, BackupSetEvent event)
	{
		super(event);
		this.backupSet = backupSet;
		this.event = event;
	}

	public final void run()
	{
		watcher.start();
	}

	public final void finish()
	{
		finished = true;
		timer.wake();
		try
		{
			watcher.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	static final BackupProfile getFlagFiles(final RestoreJob job)
	{
		return job.backupSet;
	}

	static final BackupSetEvent getEventDispatcher(final RestoreJob job)
	{
		return job.event;
	}

	static final boolean isFinished(final RestoreJob job)
	{
		return job.finished;
	}

	static final boolean isStopRequested(final RestoreJob job)
	{
		return ResourceRegistry.isInterrupted();
	}

	static final Sleeper getTimer(final RestoreJob job)
	{
		return job.timer;
	}
}
