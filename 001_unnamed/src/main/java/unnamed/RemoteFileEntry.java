package unnamed;

/**
 * One file of the backup server's file list.
 */
public class RemoteFileEntry
{
	private String path;
	private String type;
	private String version;
	private long size;

	public RemoteFileEntry(String path, String type, String objectId, String checksum, String version, boolean exists, boolean directory, long size, int startPos, int blockSize,
		String messageId, String from, String to, String subject, String receivedDate, String sentDate, String fpmit, String entryType, long attachmentSize, String display)
	{
		this.path = path;
		this.type = type;
		this.version = version;
		this.size = size;
	}
}
