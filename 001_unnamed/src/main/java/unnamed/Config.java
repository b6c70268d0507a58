package unnamed;

/**
 * Client version, platform text and the path prefix of the request files sent to the backup
 * server. The request classes name the prefix in several ways; all of them hold the same value.
 */
public class Config
{
	public static final String version = "6.0.0.0";
	public static final String PLATFORM_INFO = System.getProperty("os.name") + " " + System.getProperty("os.version")
		+ " (" + System.getProperty("os.arch") + "), Java " + System.getProperty("java.version");

	public static final String REQUEST_PREFIX = "/";
	public static final String logPrefix = REQUEST_PREFIX;
	public static final String altLogPrefix = REQUEST_PREFIX;
	public static final String logWarnPrefix = REQUEST_PREFIX;
	public static final String logDir = REQUEST_PREFIX;
	public static final String primaryLogFolder = REQUEST_PREFIX;
	public static final String secondaryLogFolder = REQUEST_PREFIX;
	public static final String BASE_PATH = REQUEST_PREFIX;
	public static final String basePath = REQUEST_PREFIX;
	public static final String PATH_PREFIX = REQUEST_PREFIX;
	public static final String DELETED_FILE_PREFIX = REQUEST_PREFIX;
	public static final String END_BACKUP_PREFIX = REQUEST_PREFIX;
	public static final String dataDir = REQUEST_PREFIX;
	public static final String movedFilePrefix = REQUEST_PREFIX;
	public static final String namePrefix = REQUEST_PREFIX;
	public static final String updatedFilePrefix = REQUEST_PREFIX;
	public static final String tempDir = REQUEST_PREFIX;
	public static final String getFileListPrefix = REQUEST_PREFIX;
	public static final String filePrefix = REQUEST_PREFIX;
}
