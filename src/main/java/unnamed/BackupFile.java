package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The record of one entry of a backup as the backup server keeps it: its type (T directory,
 * F file, C block checksums of a split file), backup set, name, time, size and the fields of
 * mail and platform entries.
 */
public class BackupFile implements NamedEntry
{
	/**
	 * A type code is its place in this string: T 0, F 1, C 2.
	 */
	private static final String TYPES = "TFC";

	private String type;
	private String backupSet;
	private String name;
	private String mtime;
	private long version;
	private String host;
	private long size;
	private String fields;

	public BackupFile(String type, String backupSet, String name, String mtime, long version, String host,
		boolean deleted, String flags, long offset, long size, String versionName, int parent, int fileId,
		String job, String messageId, String subject, String sender, String received, String sent,
		String readStatus, String extendedInfo, String accessInfo, String fileSize, String reserved)
	{
		this.type = type;
		this.backupSet = backupSet;
		this.name = name;
		this.mtime = mtime;
		this.version = version;
		this.host = host;
		this.size = size;
		// Only these four of the extra arguments are kept, joined by tabs. The rest are dropped.
		this.fields = flags + "\t" + versionName + "\t" + extendedInfo + "\t" + accessInfo;
	}

	public final String getName()
	{
		return name;
	}

	public final String getType()
	{
		return type;
	}

	public final long getSize()
	{
		return size;
	}

	public final Comparable getSortKey()
	{
		return new Long(version);
	}

	static final byte typeOf(BackupFile file)
	{
		// A type not in "TFC" gives -1.
		return (byte) TYPES.indexOf(file.type);
	}

	/**
	 * The time of the entry as a yyyyMMddHHmmss number.
	 */
	static final long timestampOf(BackupFile file)
	{
		// mtime must be decimal milliseconds since the epoch, or NumberFormatException is thrown.
		// The digits run from year to second, so a larger number is a later time. The default time
		// zone is used.
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong(file.mtime))));
	}

	/**
	 * The record as the block header: type, backup set, name, time, size, host and the other
	 * fields, separated by tabs.
	 */
	public final String toString()
	{
		return type + "\t" + backupSet + "\t" + name + "\t" + mtime + "\t" + size + "\t" + host + "\t" + fields;
	}
}
