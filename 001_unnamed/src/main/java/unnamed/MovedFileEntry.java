package unnamed;

public class MovedFileEntry extends AbstractMovedFile
{
	public MovedFileEntry(String fileName, String directory, String jobname, String label,
			int status, ResourceRegistry resourceRegistry)
	{
		super(fileName, directory, jobname, label, status, resourceRegistry);
	}

	public final String getMovedFileName() {
		return MOVED_FILE_PREFIX + getIdentifier();
	}
	private static final String MOVED_FILE_PREFIX = Config.PATH_PREFIX + "MovedFile." + "obc";
}
