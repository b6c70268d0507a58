package unnamed;

import java.io.File;

/**
 * One version of a file in a timed folder: its base name, the name on disk, the action (ADD, DEL
 * or NORM for a plain file) and the time the version stands for.
 */
public class TimedFile
{
	private String baseName;
	private String fileName;
	private String source;
	private String action;
	private long refTime;

	/**
	 * Copies every field from owner.parseFileName. A name that is not timed gets action NORM and
	 * time 0.
	 */
	public TimedFile(TimedFileName owner, File file)
	{
		TimedFile parsed = owner.parseFileName(file.getPath());
		this.baseName = parsed.baseName;
		this.fileName = parsed.fileName;
		this.source = parsed.source;
		this.action = parsed.action;
		this.refTime = parsed.refTime;
	}

	public TimedFile(TimedFileName owner, String baseName, String fileName, String source, String action, long refTime)
	{
		this.baseName = baseName;
		this.fileName = fileName;
		this.source = source;
		this.action = action;
		this.refTime = refTime;
	}

	public final String getBaseName()
	{
		return baseName;
	}

	public final String getFileName()
	{
		return fileName;
	}

	public final String getPath()
	{
		return fileName;
	}

	public final String getAction()
	{
		return action;
	}

	public final long getRefTime()
	{
		return refTime;
	}

	public final File getSourceFile()
	{
		return new File(source);
	}

	public final File getFile()
	{
		return new File(source);
	}

	/**
	 * Uses fileName. For a result of newTimedFile that is the suffixed marker name, not the plain
	 * path held in source.
	 */
	public final File getDeleteFile()
	{
		return new File(fileName);
	}

	public final boolean isFileAvailable()
	{
		return getSourceFile().exists();
	}
}
