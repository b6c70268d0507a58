package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * A filter of a backup set: the files under a folder whose names match a pattern (* and ? as
 * wildcards) are backed up.
 */
public class PathRule
{
	private String path;
	private String pattern;

	public PathRule(String path, String pattern)
	{
		this.path = path;
		this.pattern = pattern;
	}

	public final String getPath()
	{
		return path;
	}

	public final String getPattern()
	{
		return pattern;
	}

	/**
	 * Whether the path is the rule's folder or lies under it.
	 */
	public final boolean covers(String p)
	{
		// Trailing separators are stripped, so "/data/" and "/data" cover the same paths. The
		// separator added below keeps "/data2" from counting as under "/data".
		String folder = StringUtil.stripTrailing(path, File.separator);
		return p.equals(folder) || p.startsWith(folder + File.separator);
	}

	/**
	 * Whether the path lies under the rule's folder and its name matches the pattern.
	 */
	public final boolean accepts(String p)
	{
		String name = new File(p).getName();
		// Turns the pattern into a regex: "*.t?t" becomes ".*\.t.t". Only ., ? and * are
		// translated, and matches needs the whole file name to fit.
		return covers(p) && name.matches(pattern.replace(".", "\\.").replace("?", ".").replace("*", ".*"));
	}

	/**
	 * Checks only the folder, not the name pattern. True if any rule covers p; false for an empty
	 * list.
	 */
	public static boolean matchesPath(ArrayList rules, String p)
	{
		for (int i = 0; i < rules.size(); i++)
		{
			if (((PathRule) rules.get(i)).covers(p))
				return true;
		}
		return false;
	}

	public static boolean matchesFile(ArrayList rules, File f)
	{
		// Compares the absolute path, so a rule folder must be absolute to match.
		return matchesPath(rules, f.getAbsolutePath());
	}
}
