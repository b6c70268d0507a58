package unnamed;

import java.io.File;
import java.util.HashMap;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Uploads the seed load of a set (<work>/<id>/seed/files) to the backup server of the settings
 * while UploadWatchThread marks the set's running file "UPLOAD" and watches its stop file.
 */
public class UploadJob extends BackupJob
{
	private ResourceRegistry context;
	private BackupSetUploader uploader;

	public UploadJob(ResourceRegistry context, BackupProfile backupSet, BackupSetEvent event)
	{
		super(backupSet, event);
		this.context = context;
	}

	/**
	 * The uploader is built before the watcher starts, and finish(watcher) in the finally block is
	 * reached whether the upload returns or throws.
	 */
	public void run()
	{
		Thread watcher = new UploadWatchThread(this);
		// The seed load is read from the "files" folder inside the set's seed directory.
		uploader = newUploader(context, getProfile(this), new File(DefaultBackupThread.getSeedDir(context, getProfile(this)), "files"), getEventSource(this));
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

	/**
	 * Also used by UploadMonitor and UploadTask. A missing "user" or "password" entry gives null,
	 * and a value that is not a String throws ClassCastException.
	 */
	static final BackupSetUploader newUploader(ResourceRegistry context, BackupProfile backupSet, File files, BackupSetEvent event)
	{
		HashMap entries = context.getBackupSetStore().getEntries();
		ServerSettings server = context.getServerSettings();
		return new BackupSetUploader(server.getHost(), server.getPort(), backupSet.getId(), "", (String) entries.get("user"),
			(String) entries.get("password"), files, event);
	}
}
