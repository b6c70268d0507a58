/*
 * Fills the fields of a FileEntry from a java.io.File, a Windows listing entry or a Mac entry. The
 * Windows and Mac forms also pack platform attributes into osAttributes as one tagged string.
 */
package unnamed;

import java.io.File;

import com.ixdaria.afc.util.MacFileList.MacFile;
import com.ixdaria.afc.util.WinFileList.WinFile;

/**
 * A file entry read from a platform listing.
 */
public class AbstractFileEntry extends FileEntry
{
	/**
	 * Uses the absolute path both as the entry's path and as its local path.
	 */
	public AbstractFileEntry(File file)
	{
		this(file, file.getAbsolutePath());
	}

	public AbstractFileEntry(File file, String path)
	{
		this(file, path, file.getAbsolutePath());
	}

	public AbstractFileEntry(File file, String path, String localPath)
	{
		this.path = path;
		this.localPath = localPath;
		this.dir = file.isDirectory();
		this.size = file.length();
		this.lastModified = file.lastModified();
	}

	public AbstractFileEntry(WinFile file, String path)
	{
		this.path = path;
		this.localPath = file.getPath();
		this.dir = file.isDir();
		this.size = file.getSize();
		this.lastModified = file.getLastModified();
		// The tags sit back to back, with no separator between a value and the next tag.
		this.osAttributes = "OS=WINATTR=" + file.getFileAttr() + "SD=" + file.getSecurityDescriptor();
	}

	public AbstractFileEntry(MacFile file, boolean isMac)
	{
		this(file);
		if (isMac)
			this.osAttributes = "OS=MACVERSION=" + AppConfig.OS_VERSION + "INFO=" + file.getFileInfo() + "FORK=";
	}
}
