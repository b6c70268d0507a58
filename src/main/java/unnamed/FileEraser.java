package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Overwrites the given files with zeros and then deletes them, one after the other, while
 * EraserInterruptWatcher keeps the set's running file fresh; a stop file ends the job before the
 * next file.
 */
public class FileEraser extends BackupJob
{
	private File[] files;

	public FileEraser(BackupProfile backupSet, BackupSetEvent event, File[] files)
	{
		super(backupSet, event);
		this.files = files;
	}

	public void run()
	{
		Thread watcher = new EraserInterruptWatcher(this);
		startWatching(watcher);
		try
		{
			for (int i = 0; i < files.length && !stopRequested(this); i++)
			{
				try
				{
					erase(files[i]);
					getEventNotifier(this).fireLogInfoEvent(files[i].getPath());
				}
				catch (IOException e)
				{
					// An IOException for one file is logged and the loop goes on to the next;
					// other exceptions end it.
					getEventNotifier(this).fireLogErrorEvent(e);
				}
			}
		}
		finally
		{
			finish(watcher);
		}
	}

	private final void erase(File file) throws IOException
	{
		// "rw" creates a missing file, so a missing file is written with nothing and then deleted.
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try
		{
			// 32 KiB block. A 100,000-byte file takes three full writes and one of 1,696 bytes.
			byte[] zeros = new byte[32768];
			long left = out.length();
			while (left > 0)
			{
				// min is at most 32768, so the int cast never truncates.
				int n = (int) Math.min(zeros.length, left);
				out.write(zeros, 0, n);
				left -= n;
			}
			// Forces the zeros out to the device before the delete.
			out.getFD().sync();
		}
		finally
		{
			// The file is closed before the delete is tried.
			out.close();
		}
		// A failed delete becomes an IOException whose message is the path; run logs it and goes
		// on.
		if (!FileUtil.deleteFile(file))
			throw new IOException(file.getPath());
	}
}
