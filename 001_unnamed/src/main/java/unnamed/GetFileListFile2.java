package unnamed;

public class GetFileListFile2 extends BackupLogTask
{
    private final static String fileNamePattern = Config.REQUEST_PREFIX + "GetFileList." + "obc";

	public GetFileListFile2( String aBackupSetName, String aStartTimeStamp, String aBackupDestPath,
							 String aToken, int aStatus, ResourceRegistry aSession )
	{
		super( aBackupSetName, aStartTimeStamp, aBackupDestPath, aToken, aStatus, aSession );
	}

	public final String getFileName()
	{
		// The name is the fixed pattern with a value from getFileSuffix() appended, so each instance may get
		// a different name.
		return fileNamePattern + getFileSuffix();
	}
}
