package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Chooser of a folder, such as a backup set's temp folder.
 */
public class BackupFileChooser extends JFileChooser
{
	public BackupFileChooser()
	{
		setFileSelectionMode(DIRECTORIES_ONLY);
	}

	public BackupFileChooser(File dir)
	{
		super(dir);
		setFileSelectionMode(DIRECTORIES_ONLY);
	}

	/**
	 * A path to a file, or to a folder the process cannot read, is refused.
	 */
	public final boolean isValidDirectory(String path)
	{
		File dir = new File(path);
		return dir.isDirectory() && dir.canRead();
	}
}
