package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The seed load of a FILE set to <work>/<id>/seed while InterruptMonitor keeps the set's running
 * file fresh and turns its stop file into a stop of the job; SeedLoadLogEventHandler writes its report.
 */
public class SeedLoadJob extends BackupJob
{
	private ResourceRegistry context;

	public SeedLoadJob(ResourceRegistry context, BackupProfile backupSet, BackupSetEvent event)
	{
		super(backupSet, event);
		this.context = context;
	}

	protected final BackupEventAdapter logHandler()
	{
		return new SeedLoadLogEventHandler(this);
	}

	public void run()
	{
		Thread watcher = new InterruptMonitor(this);
		// The watcher starts before the run, and finish in the finally ends it even when the
		// runner throws.
		startWatching(watcher);
		try
		{
			new BackupSetRunner(context, getProfile(this).getId(), "FILE", DefaultBackupThread.getSeedDir(context, getProfile(this)).getPath(), getEventSource(this)).run();
		}
		catch (Exception e)
		{
			// Failures are reported as log error events instead of propagating out of run.
			getEventSource(this).fireLogErrorEvent(e);
		}
		finally
		{
			finish(watcher);
		}
	}
}
