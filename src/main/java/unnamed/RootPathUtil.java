package unnamed;

import java.io.File;

/**
 * The volume roots of this computer.
 */
public class RootPathUtil
{
	public static String[] getVolumeRoots()
	{
		File[] roots = File.listRoots();
		// File.listRoots may return null when the roots cannot be determined, which gives an empty
		// array here.
		String[] paths = new String[roots == null ? 0 : roots.length];
		for (int i = 0; i < paths.length; i++)
			paths[i] = roots[i].getPath();
		return paths;
	}

	/**
	 * The serial number of a Windows volume. Reading it needs the Windows native library, which
	 * this host does not have, so it is 0 here.
	 */
	public static int getVolumeSerial(String volume)
	{
		return 0;
	}
}
