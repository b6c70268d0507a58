package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Deletes the given files and folders of a set one after the other while DeleterInterruptWatcher
 * keeps the set's running file fresh; a stop file ends the job before the next one.
 */
public class FileDeleter extends BackupJob
{
	private File[] files;

	public FileDeleter(BackupProfile backupSet, BackupSetEvent event, File[] files)
	{
		super(backupSet, event);
		this.files = files;
	}

	public void run()
	{
		Thread watcher = new DeleterInterruptWatcher(this);
		// The watcher starts before the first delete, and finish in the finally stops it even when
		// a delete throws.
		startWatching(watcher);
		try
		{
			// The stop check comes before each file, so a file already being deleted is finished
			// first.
			for (int i = 0; i < files.length && !stopRequested(this); i++)
			{
				// Unlike FileEraser, an exception here is not caught. It ends the loop, and run
				// leaves after finish.
				FileUtil.deleteTree(files[i]);
				// Logged only after the delete returns.
				getEventNotifier(this).fireLogInfoEvent(files[i].getPath());
			}
		}
		finally
		{
			finish(watcher);
		}
	}
}
