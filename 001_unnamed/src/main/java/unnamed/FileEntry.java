package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * One file or directory of a file tree: its path, kind, time, size and platform attributes.
 */
public abstract class FileEntry implements Serializable
{
	public static final Comparator comparator = new FileNodeComparator();
	public static final Comparator COMPARATOR = comparator;

	protected String path = "";
	protected boolean dir;
	protected long lastModified;
	protected long size;
	protected String osAttributes = "";
	protected String volumeId = "";

	public final String getLocalPath()
	{
		return path;
	}

	public final boolean isDir()
	{
		return dir;
	}

	public final boolean isDirectory()
	{
		return dir;
	}

	public final boolean isFile()
	{
		return !dir;
	}

	/**
	 * The last element of the path.
	 */
	public final String getName()
	{
		return new File(path).getName();
	}

	public final long getLastModified()
	{
		return lastModified;
	}

	public final long getSize()
	{
		return size;
	}

	public final String getOsAttributes()
	{
		return osAttributes;
	}

	public final String getVolumeId()
	{
		return volumeId;
	}

	public String toString()
	{
		return path;
	}
}
