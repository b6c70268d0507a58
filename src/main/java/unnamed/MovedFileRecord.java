package unnamed;

public class MovedFileRecord extends BackupLogTask
{
	private final static String fileNamePattern = Config.REQUEST_PREFIX + "MovedFile." + "obc";

	public MovedFileRecord( String callID, String relationToken, String targetDir, String fileListToken, int fileStatus,
                            ResourceRegistry r )
	{
		super( callID, relationToken, targetDir, fileListToken, fileStatus, r );
	}

	public final String getFileName()
	{
		// The name is the fixed pattern with a value from getFileSuffix() appended, so each instance may get
		// a different name.
		return fileNamePattern + getFileSuffix();
	}
}
