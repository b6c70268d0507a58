/*
 * Produces the request file name for a file-list request: a fixed prefix and GetFileList.obc, then
 * the suffix supplied by the base task.
 */
package unnamed;

public class FileListRequest extends BackupLogTask
{
	private static final String fileListName =
		Config.REQUEST_PREFIX + "GetFileList." + "obc";

	public FileListRequest(
		String anAddress,
		String aUserName,
		String aPassword,
		String aDomain,
		int aPort,
		ResourceRegistry aRegistry)
	{
		super(anAddress, aUserName, aPassword, aDomain, aPort, aRegistry);
	}

	public final String getFileName()
	{
		return fileListName + getFileSuffix();
	}
}
