package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * An upload of a set's seed load to the backup server while UploadInterruptMonitorThread
 * locks the set's running file "UPLOAD" and takes the stop file as the signal.
 */
public class UploadMonitor extends BackupJob
{
	private ResourceRegistry context;
	private BackupSetUploader uploader;

	public UploadMonitor(ResourceRegistry context, BackupProfile backupSet, BackupSetEvent event)
	{
		super(backupSet, event);
		this.context = context;
	}

	/**
	 * Same order as UploadJob.run: build the uploader, start the watcher, run the upload, then
	 * reach finish(watcher) even if the upload throws.
	 */
	public void run()
	{
		Thread watcher = new UploadInterruptMonitorThread(this);
		// Same server, credentials and seed folder as UploadJob.
		uploader = UploadJob.newUploader(context, getProfile(this), new File(DefaultBackupThread.getSeedDir(context, getProfile(this)), "files"), getEventSource(this));
		startWatching(watcher);
		try
		{
			uploader.run();
		}
		finally
		{
			finish(watcher);
		}
	}

	protected final void stopWork()
	{
		BackupSetUploader.setStopped(uploader, true);
	}
}
