package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * An upload of a set's seed load to the backup server while UploadWatcher
 * writes "UPLOAD" into the set's running file and watches its stop file.
 */
public class UploadTask extends BackupJob
{
	private ResourceRegistry context;
	private BackupSetUploader uploader;

	public UploadTask(ResourceRegistry context, BackupProfile backupSet, BackupSetEvent event)
	{
		super(backupSet, event);
		this.context = context;
	}

	/**
	 * Same order as UploadJob.run, so finish(watcher) is reached even when the upload throws.
	 */
	public void run()
	{
		Thread watcher = new UploadWatcher(this);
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

	/**
	 * Stops the uploader that run created.
	 */
	protected final void stopWork()
	{
		BackupSetUploader.setStopped(uploader, true);
	}
}
