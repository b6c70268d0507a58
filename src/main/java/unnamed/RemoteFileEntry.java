/*
 * Takes a file's and a mail item's attributes but stores none of them, so an instance carries no
 * data.
 */
package unnamed;

/**
 * One file of the backup server's file list.
 */
public class RemoteFileEntry
{
	public RemoteFileEntry(String path, String type, String objectId, String checksum, String version, boolean exists, boolean directory, long size, int startPos, int blockSize,
		String messageId, String from, String to, String subject, String receivedDate, String sentDate, String fpmit, String entryType, long attachmentSize, String display)
	{
	}
}
