/*
 * Holds one entry from a manager listing, with values set only by the constructor. Helpers split
 * the relative path into a name and an extension, and the info string into its last '#' part.
 */
package com.ixdaria.afc.lotus;

import java.io.File;

public class LotusFile
{
	public static final String DIR_TYPE = "$DIR";
	public static final String DEFAULT_VALUE = "DEFAULT";

	private String sRelativeFilePath = null;
	private String sType = null;
	private String sInfo = null;
	private long lLastModified = 0;
	private String sFullPath = null;

	public LotusFile(String sRelativeFilePath, String sType, String sInfo, long lLastModified, String sFullPath)
	{
		this.sRelativeFilePath = sRelativeFilePath;
		this.sType = sType;
		this.sInfo = sInfo;
		this.lLastModified = lLastModified;
		this.sFullPath = sFullPath;
	}

	public final String getRelativeFilePath()
	{
		return (sRelativeFilePath);
	}

	public final String getFileName()
	{
		// Splits only on the platform separator, e.g. "mail\a.nsf" on Windows gives "a.nsf".
		int i = sRelativeFilePath.lastIndexOf(File.separator);
		if (i == -1)
			return (sRelativeFilePath);
		else
			return (sRelativeFilePath.substring(i + 1));
	}

	public final long getLastModified()
	{
		return (lLastModified);
	}

	public final String getFileExtension()
	{
		// Example: "mail/a.nsf" gives "nsf"; a path without a dot gives an empty string.
		int i = sRelativeFilePath.lastIndexOf(".");
		if (i == -1)
			return ("");
		else
			return (sRelativeFilePath.substring(i + 1));
	}

	public final boolean isFile()
	{
		// Any type other than $DIR, null included, counts as a file.
		return (!(DIR_TYPE.equals(sType)));
	}

	public final boolean isDir()
	{
		return (DIR_TYPE.equals(sType));
	}

	public final String getFullPath()
	{
		return (sFullPath);
	}

	public final String getInfo()
	{
		return (sInfo);
	}

	// text after the last '#' of the info string
	public final String getUserDescription()
	{
		// Example: "x#y#z" gives "z"; an info string without '#' is returned whole.
		int i = sInfo.lastIndexOf("#");
		if (i == -1)
			return (sInfo);
		else
			return (sInfo.substring(i + 1));
	}

	public final String toString()
	{
		// Only the last element of the full path is shown.
		File f = new File(sFullPath);
		return (f.getName());
	}
}
