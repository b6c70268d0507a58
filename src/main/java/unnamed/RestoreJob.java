package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The restore of a backup set while it runs: RestoreWatchThread keeps the set's running file
 * fresh and turns its stop file into an interrupt event, until the restore is finished or stopped;
 * its report is written and mailed as a backup job's.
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
		super(backupSet, event);
		this.backupSet = backupSet;
		this.event = event;
	}

	/**
	 * Returns at once; the watching goes on in the watcher's own thread.
	 */
	public final void run()
	{
		watcher.start();
	}

	/**
	 * The flag is set before the timer is woken, so the watcher ends its sleep early and then
	 * finds the flag at its loop test.
	 */
	public final void finish()
	{
		finished = true;
		timer.wake();
		finish(watcher);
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

	/**
	 * Ignores the job: the stop request is the registry's one global flag, shared by every running
	 * restore.
	 */
	static final boolean isStopRequested(final RestoreJob job)
	{
		return ResourceRegistry.isInterrupted();
	}

	static final Sleeper getTimer(final RestoreJob job)
	{
		return job.timer;
	}
}
