package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A marker file of a running job: the watcher keeps it fresh while the job runs, tests whether a
 * command file has appeared, and removes both when the job ends.
 */
public class LockFile
{
	private File file;

	public LockFile(File file)
	{
		this.file = file;
	}

	/**
	 * Creates the file, or sets its time to now, so that others see the job alive.
	 */
	public final void refresh() throws IOException
	{
		File dir = file.getParentFile();
		// The parent folders are made first, so a fresh path works.
		if (dir != null)
			dir.mkdirs();
		// An existing file is touched instead, so its time shows the job is alive.
		if (!file.createNewFile())
			file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * touch, lock, writeContent, lock(tag) and the check methods are other names for refresh,
	 * write and exists.
	 */
	public final void touch() throws IOException
	{
		refresh();
	}

	public final void lock() throws IOException
	{
		refresh();
	}

	/**
	 * Writes the tag of the job that holds the file, such as "UPLOAD".
	 */
	public final void write(String tag) throws IOException
	{
		File dir = file.getParentFile();
		if (dir != null)
			dir.mkdirs();
		// FileWriter truncates, so the file holds only the latest tag.
		FileWriter out = new FileWriter(file);
		try
		{
			out.write(tag);
		}
		finally
		{
			out.close();
		}
	}

	public final void writeContent(String tag) throws IOException
	{
		write(tag);
	}

	public final void lock(String tag) throws IOException
	{
		write(tag);
	}

	public final boolean exists()
	{
		return file.exists();
	}

	public final boolean isLocked()
	{
		return exists();
	}

	public final boolean isSignalled()
	{
		return exists();
	}

	public final boolean isPresent()
	{
		return exists();
	}

	public final boolean hasContent()
	{
		// A missing file has length 0, so it counts as having no content.
		return file.length() > 0;
	}

	public final void release()
	{
		// A failed delete is ignored.
		file.delete();
	}

	public final void close()
	{
		release();
	}

	public final void delete()
	{
		release();
	}
}
