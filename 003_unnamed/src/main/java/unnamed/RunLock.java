package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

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
	 * Throws an IOException when another holder has the file locked.
	 */
	public final void lock() throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		raf = new RandomAccessFile(file, "rw");
		try
		{
			lock = raf.getChannel().tryLock();
		}
		catch(OverlappingFileLockException ex)
		{
			lock = null;
		}
		if(lock == null)
		{
			raf.close();
			raf = null;
			throw new IOException(new StringBuffer().append(file.getPath()).append(" is locked by another process").toString());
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
