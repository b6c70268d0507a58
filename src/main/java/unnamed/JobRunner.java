package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs another job of a set: JobRunnerInterruptMonitorThread watches the runner and BackupWatchThread the
 * job it runs; the set's stop file stops both.
 */
public class JobRunner extends BackupJob
{
	private BackupJob job;

	public JobRunner(BackupProfile backupSet, BackupSetEvent event, BackupJob job)
	{
		super(backupSet, event);
		this.job = job;
	}

	/**
	 * The job's watcher starts after the runner's and is finished before it; both are finished
	 * even if the job throws.
	 */
	public void run()
	{
		Thread watcher = new JobRunnerInterruptMonitorThread(this);
		Thread jobWatcher = new BackupWatchThread(job, "BackupWatchThread");
		startWatching(watcher);
		job.startWatching(jobWatcher);
		try
		{
			job.run();
		}
		finally
		{
			job.finish(jobWatcher);
			finish(watcher);
		}
	}

	/**
	 * Ends the run: the job it runs is stopped and both watchers end.
	 */
	public final void finish()
	{
		setStopped(this, true);
	}

	/**
	 * Stopping the runner marks the job it runs as stopped, not the runner itself.
	 */
	protected final void stopWork()
	{
		setStopped(job, true);
	}
}
