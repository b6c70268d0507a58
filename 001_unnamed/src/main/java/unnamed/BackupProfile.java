package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * One backup set of the client: its id, name, application type, source paths, local backup
 * folder, retention and run schedule.
 */
public class BackupProfile
{
	private String id;
	private String name;
	private String type = "FILE";
	private ArrayList sources = new ArrayList();
	private LocalBackupSettings localBackup = new LocalBackupSettings();
	private RetentionPolicy retentionPolicy = new RetentionPolicy();
	private ScheduleSet scheduleSet = new ScheduleSet();
	private ArrayList excludedPaths = new ArrayList();
	private ArrayList pathRules = new ArrayList();
	private ArrayList roots = new ArrayList();
	private boolean followSymlinks;
	private boolean shadowEnabled;
	private boolean recursiveListing;

	public BackupProfile(String id)
	{
		this.id = id;
		this.name = id;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getApplicationType()
	{
		return type;
	}

	public ArrayList getSources()
	{
		return sources;
	}

	public LocalBackupSettings getLocalBackupSettings()
	{
		return localBackup;
	}

	public RetentionPolicy getRetentionPolicy()
	{
		return retentionPolicy;
	}

	public ScheduleSet getScheduleSet()
	{
		return scheduleSet;
	}

	public void setScheduleSet(ScheduleSet scheduleSet)
	{
		this.scheduleSet = scheduleSet;
	}

	/**
	 * The source paths, separated by ';'.
	 */
	public String getFrom()
	{
		StringBuffer from = new StringBuffer();
		for (int i = 0; i < sources.size(); i++)
		{
			if (i > 0)
				from.append(';');
			from.append(sources.get(i));
		}
		return from.toString();
	}

	public String getTo()
	{
		return localBackup.getPath();
	}

	public int getCopies()
	{
		return retentionPolicy.getCount();
	}

	public String getBackupType()
	{
		return type;
	}

	public ArrayList getSourcePaths()
	{
		return sources;
	}

	public ArrayList getExcludedPaths()
	{
		return excludedPaths;
	}

	public ArrayList getPathRules()
	{
		return pathRules;
	}

	public void setRoots(ArrayList roots)
	{
		this.roots = roots;
	}

	public boolean followSymlinks()
	{
		return followSymlinks;
	}

	public void setFollowSymlinks(boolean followSymlinks)
	{
		this.followSymlinks = followSymlinks;
	}

	public boolean isShadowEnabled()
	{
		return shadowEnabled;
	}

	public boolean isRecursiveListing()
	{
		return recursiveListing;
	}

	/**
	 * The folder that holds the set's local copy.
	 */
	public String getWorkingDir()
	{
		return getTo();
	}

	/**
	 * Selected: at or under a source path, or accepted by a path rule, and not at or under an
	 * excluded path.
	 */
	public boolean isPathSelected(String path)
	{
		if (isUnder(path, excludedPaths))
			return false;
		if (isUnder(path, sources))
			return true;
		for (int i = 0; i < pathRules.size(); i++)
		{
			if (((PathRule) pathRules.get(i)).accepts(path))
				return true;
		}
		return false;
	}

	/**
	 * Whether the path is a folder above a source path, which the walk passes on its way there.
	 */
	public boolean isParentSelected(String path)
	{
		String folder = StringUtil.stripTrailing(path, File.separator) + File.separator;
		for (int i = 0; i < sources.size(); i++)
		{
			if (((String) sources.get(i)).startsWith(folder))
				return true;
		}
		return false;
	}

	public boolean isFileSelected(File file)
	{
		return isPathSelected(file.getAbsolutePath());
	}

	public boolean isDirSelected(File dir)
	{
		return isPathSelected(dir.getAbsolutePath()) || isParentSelected(dir.getAbsolutePath());
	}

	/**
	 * Selects the path or leaves it out: the sources and excluded paths at or under it go, and it
	 * becomes a source or an excluded path where the paths above it say otherwise.
	 */
	public void setPathSelected(String path, boolean selected)
	{
		removeUnder(path, sources);
		removeUnder(path, excludedPaths);
		if (isPathSelected(path) != selected)
			(selected ? sources : excludedPaths).add(path);
	}

	private static final void removeUnder(String path, ArrayList paths)
	{
		ArrayList folder = new ArrayList();
		folder.add(path);
		for (int i = paths.size() - 1; i >= 0; i--)
		{
			if (isUnder((String) paths.get(i), folder))
				paths.remove(i);
		}
	}

	private static final boolean isUnder(String path, ArrayList folders)
	{
		for (int i = 0; i < folders.size(); i++)
		{
			String folder = StringUtil.stripTrailing((String) folders.get(i), File.separator);
			if (path.equals(folder) || path.startsWith(folder + File.separator))
				return true;
		}
		return false;
	}

	public String toString()
	{
		return name;
	}
}
