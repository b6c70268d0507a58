package unnamed;

/**
 * Maps a file of the working folder to its version of one backup time, beside it.
 */
public class PathMapper
{
	private String baseDir;
	private long time;
	private TimedFileName timedName = new TimedFileName();

	public PathMapper(String baseDir, long time)
	{
		this.baseDir = baseDir;
		this.time = time;
	}

	/**
	 * A path outside the base folder is left as it is.
	 */
	public final String mapPath(String path)
	{
		// Only paths starting with baseDir are renamed.
		if (!path.startsWith(baseDir))
			return path;
		// Every mapped path uses the same backup time given to the constructor.
		return timedName.getAddedPath(path, time);
	}
}
