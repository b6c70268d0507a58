package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * A lock on a file, held by one process at a time.
 */
public class RunLock
{
	private File file;
	private RandomAccessFile raf;
	private FileLock lock;

	public RunLock(File file)
	{
		this.file = file;
	}

	/**
	 * Waits while another process holds the file locked.
	 */
	public final void lock() throws IOException
	{
		// Creates the parent folders so the lock file can be opened.
		file.getAbsoluteFile().getParentFile().mkdirs();
		raf = new RandomAccessFile(file, "rw");
		// Tries without blocking first so the wait message appears only when another process holds
		// the lock.
		lock = raf.getChannel().tryLock();
		if(lock == null)
		{
			System.out.println(new StringBuffer().append(file.getPath()).append(" is locked by another client, waiting").toString());
			lock = raf.getChannel().lock();
		}
	}

	public final boolean isLocked()
	{
		return lock != null && lock.isValid();
	}

	public final void unlock() throws IOException
	{
		try
		{
			// Must follow lock(). The file is closed even if release fails.
			lock.release();
		}
		finally
		{
			lock = null;
			raf.close();
			raf = null;
		}
	}
}
