/*
 * Log task whose file name is a fixed moved-file prefix followed by the suffix from BackupLogTask.
 */
package unnamed;

public class MovedFileEntry extends BackupLogTask
{
	public MovedFileEntry(String fileName, String directory, String jobname, String label,
			int status, ResourceRegistry resourceRegistry)
	{
		super(fileName, directory, jobname, label, status, resourceRegistry);
	}

	/**
	 * Example: with suffix S the name is Config.REQUEST_PREFIX + "MovedFile.obc" + S.
	 */
	public final String getFileName() {
		return MOVED_FILE_PREFIX + getFileSuffix();
	}
	private static final String MOVED_FILE_PREFIX = Config.REQUEST_PREFIX + "MovedFile." + "obc";
}
