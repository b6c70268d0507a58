package unnamed;

import java.util.EventListener;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Watches the restore of one backup set, started at the time given, through its RestoreJob; its
 * event carries the restore's progress and the stop read from the set's stop file.
 */
public class RestoreMonitor
{
	private BackupSetEvent event = new BackupSetEvent();
	private RestoreJob job;
	private String startTime;

	public RestoreMonitor(String backupSetId, String startTime, ResourceRegistry context)
	{
		this.job = new RestoreJob(context.getBackupSetStore().findBackupSet(backupSetId), event);
		this.startTime = startTime;
	}

	/**
	 * Listeners go on the same event the job is given, so they also hear the job's events.
	 */
	public final void addListener(EventListener listener)
	{
		event.addListener(listener);
	}

	public final BackupSetEvent getEvent()
	{
		return event;
	}

	public final void startMonitor()
	{
		// The start message is logged before the watcher thread starts.
		event.fireLogInfoEvent(ResourceRegistry.getResources().formatMessage("DECRYPT_START", startTime));
		job.run();
	}

	public final void stopMonitor()
	{
		job.finish();
	}
}
