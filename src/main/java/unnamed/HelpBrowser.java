package unnamed;

import java.io.File;

/**
 * The help pages of the client: the obm_help* files of its help folder.
 */
public class HelpBrowser
{
	private File helpDir;

	public HelpBrowser(File helpDir)
	{
		this.helpDir = helpDir;
	}

	public final File[] getHelpFiles()
	{
		// listFiles returns null when helpDir is not a readable directory. Callers then get an
		// empty array instead.
		File[] files = helpDir.listFiles(new HelpFileFilter(this));
		return files == null ? new File[0] : files;
	}
}
