package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * One file or directory of a file tree: its path in the tree (also its name and the key of its
 * children), where its data is read from, its kind, time, size, platform attributes and the
 * state of its last backup.
 */
public abstract class FileEntry implements Serializable, Cloneable
{
	/**
	 * Shared by every entry. COMPARATOR is the same instance under a second name.
	 */
	public static final Comparator comparator = new FileNodeComparator();
	public static final Comparator COMPARATOR = comparator;

	/**
	 * Strings start as "" rather than null, so their getters return "" until set.
	 */
	protected String path = "";
	protected String localPath = "";
	protected boolean dir;
	protected long lastModified;
	protected long size;
	protected String osAttributes = "";
	protected String volumeId = "";
	protected String permission = "";
	protected String fileInfo = "";
	protected int deltaBlockSize;
	protected int numOfDeltaMade;
	protected long fullBackupSize;

	/**
	 * Name, path and full path all return the whole path, not its last element.
	 */
	public final String getName()
	{
		return path;
	}

	public final String getPath()
	{
		return path;
	}

	public final String getFullPath()
	{
		return path;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

	public final String getLocalPath()
	{
		return localPath;
	}

	public final String getSourcePath()
	{
		return localPath;
	}

	/**
	 * A new File on every call, built from localPath, not from path.
	 */
	public final File getFile()
	{
		return new File(localPath);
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
	 * Only files can be split; a directory never is.
	 */
	public final boolean isSplittable()
	{
		return !dir;
	}

	public final long getLastModified()
	{
		return lastModified;
	}

	public final long getSize()
	{
		return size;
	}

	public final long getLength()
	{
		return size;
	}

	public final String getOsAttributes()
	{
		return osAttributes;
	}

	public final String getExtendedInfo()
	{
		return osAttributes;
	}

	public final String getVolumeId()
	{
		return volumeId;
	}

	public final String getPermission()
	{
		return permission;
	}

	public final void setPermission(String permission)
	{
		this.permission = permission;
	}

	public final String getAccessInfo()
	{
		return permission;
	}

	/**
	 * The drive type of the entry's volume as Windows numbers it; 3 is a fixed disk, which every
	 * entry on a host without drive types is.
	 */
	public final String getDriveType()
	{
		return "3";
	}

	public final String getFileInfo()
	{
		return fileInfo;
	}

	public final void setFileInfo(String fileInfo)
	{
		this.fileInfo = fileInfo;
	}

	public final int getDeltaBlockSize()
	{
		return deltaBlockSize;
	}

	public final void setDeltaBlockSize(int deltaBlockSize)
	{
		this.deltaBlockSize = deltaBlockSize;
	}

	public final int getNumOfDeltaMade()
	{
		return numOfDeltaMade;
	}

	public final void setNumOfDeltaMade(int numOfDeltaMade)
	{
		this.numOfDeltaMade = numOfDeltaMade;
	}

	public final long getFullBackupSize()
	{
		return fullBackupSize;
	}

	public final void setFullBackupSize(long fullBackupSize)
	{
		this.fullBackupSize = fullBackupSize;
	}

	/**
	 * The mail fields of an Exchange mailbox entry; a file entry has none.
	 */
	public final String getMessageId()
	{
		return "";
	}

	public final String getSubject()
	{
		return "";
	}

	public final String getSender()
	{
		return "";
	}

	public final String getReceivedDate()
	{
		return "";
	}

	public final String getSentDate()
	{
		return "";
	}

	public final String getReadStatus()
	{
		return "";
	}

	/**
	 * The clone is shallow, but the fields are primitives and strings, so the copy shares nothing
	 * that can change.
	 */
	public final FileEntry copy()
	{
		try
		{
			return (FileEntry) clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Object.clone throws this only for a class that is not Cloneable, and FileEntry is.
			// This only turns the checked exception into an unchecked one.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Takes every field of the other entry.
	 */
	protected final void copyFrom(FileEntry other)
	{
		// Field by field: a field added to FileEntry must be added here too, or newEntry drops it.
		path = other.path;
		localPath = other.localPath;
		dir = other.dir;
		lastModified = other.lastModified;
		size = other.size;
		osAttributes = other.osAttributes;
		volumeId = other.volumeId;
		permission = other.permission;
		fileInfo = other.fileInfo;
		deltaBlockSize = other.deltaBlockSize;
		numOfDeltaMade = other.numOfDeltaMade;
		fullBackupSize = other.fullBackupSize;
	}

	public String toString()
	{
		return path;
	}
}
