package unnamed;

/**
 * Where a file list of the backup server starts: the remote path and the last folder read.
 */
public class RemoteLocation
{
	private String lastDir;
	private String remotePath;

	/**
	 * Both values are kept as given, without null checks.
	 */
	public RemoteLocation(String lastDir, String remotePath)
	{
		this.lastDir = lastDir;
		this.remotePath = remotePath;
	}

	public final String getLastDir()
	{
		return lastDir;
	}

	public final String getRemotePath()
	{
		return remotePath;
	}
}
