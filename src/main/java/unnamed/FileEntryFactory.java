package unnamed;

/**
 * The entry record a FileListStore keeps, and the factory that turns any entry into one.
 */
public class FileEntryFactory extends FileEntry
{
	public FileEntryFactory()
	{
	}

	/**
	 * The stored form of a directory: the last-modified time comes as text, the OS attributes and
	 * volume id as the link fields and the size as the checksum number; the other fields are not
	 * kept for directories.
	 */
	public FileEntryFactory(String path, short storeId, boolean flag, boolean dir, int length, String lastModified,
		long originalSize, long rawSize, long dosAttributes, long linkId, long creationTime,
		String s1, String s2, String s3, String s4, String s5, String s6,
		String osAttributes, String volumeId, long size, String key)
	{
		this.path = path;
		this.localPath = path;
		this.dir = dir;
		// Empty text gives 0. Any other text must be a decimal long, or NumberFormatException
		// leaves the constructor.
		this.lastModified = lastModified.length() == 0 ? 0L : Long.parseLong(lastModified);
		this.osAttributes = osAttributes;
		this.volumeId = volumeId;
		this.size = size;
	}

	/**
	 * The record of the given entry.
	 */
	public final FileEntryFactory newEntry(FileEntry entry)
	{
		// An entry that is already a record is returned itself, not copied, so changes to the
		// result change the argument.
		if (entry instanceof FileEntryFactory)
			return (FileEntryFactory) entry;
		FileEntryFactory record = new FileEntryFactory();
		// Any other entry is copied field by field into a new record.
		record.copyFrom(entry);
		return record;
	}
}
