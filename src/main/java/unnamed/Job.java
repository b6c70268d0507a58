/*
 * Runs one fetch of a backup set's server-side file list, with an interrupt watcher around it. The
 * job holds the session, the set, the channel id, the event dispatcher, a ScanMonitor and a
 * Sleeper. It hands each of these to RemoteFileDownloader through static accessors that take the
 * job as their argument. Stopping only raises the ScanMonitor's interrupted flag, which the
 * downloader can read through isInterrupted.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A job of a backup set that reads the backup server's file list of the set
 * (RemoteFileDownloader) into its ScanMonitor.
 */
public class Job extends BackupJob
{
	private ResourceRegistry session;
	private BackupProfile backupSet;
	private String channelId;
	private BackupSetEvent event;
	private ScanMonitor fileList = new ScanMonitor();
	private Sleeper timer = new Sleeper();

	public Job(ResourceRegistry session, BackupProfile backupSet, String channelId, BackupSetEvent event)
	{
		super(backupSet, event);
		this.session = session;
		this.backupSet = backupSet;
		this.channelId = channelId;
		this.event = event;
	}

	public void run()
	{
		Thread watcher = new JobInterruptWatcher(this);
		startWatching(watcher);
		try
		{
			new RemoteFileDownloader(this).run();
		}
		finally
		{
			// The watcher is finished whether the download returns normally or throws.
			finish(watcher);
		}
	}

	protected final void stopWork()
	{
		// Stopping is cooperative: the downloader sees the request only when it next checks this
		// flag.
		fileList.interrupted = true;
	}

	static final BackupSetEvent getEventDispatcher(Job job)
	{
		return job.event;
	}

	static final ObcRes getBundle(Job job)
	{
		return ResourceRegistry.getResources();
	}

	static final boolean isInterrupted(Job job)
	{
		return job.fileList.interrupted;
	}

	static final ResourceRegistry getSession(Job job)
	{
		return job.session;
	}

	static final BackupProfile getBackupSet(Job job)
	{
		return job.backupSet;
	}

	static final String getChannelId(Job job)
	{
		return job.channelId;
	}

	static final RetentionPolicy getSettings(Job job)
	{
		return job.backupSet.getRetentionPolicy();
	}

	static final ScanMonitor getFileList(Job job)
	{
		return job.fileList;
	}

	static final Sleeper getTimer(Job job)
	{
		return job.timer;
	}
}
