package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * One directory of a stored file tree.
 */
public interface FileTree
{
	public String getPath();

	public long getLastModified();

	public String getOsAttributes();

	public String getVolumeId();

	public long getSize();

	/**
	 * Adds the subdirectory as an entry of this directory; its own contents are added through the
	 * child tree.
	 */
	public void addDir(FileTree dirTree) throws IOException;

	public void addFile(FileEntry entry) throws IOException;

	/**
	 * The store that holds the tree.
	 */
	public FileListStore getRoot();

	public FileListStore getSource();

	/**
	 * Adds the entries of this directory to the list, in FileEntry.COMPARATOR order.
	 */
	public void listEntries(List list) throws IOException;

	/**
	 * In FileTreeLocal this covers only the direct entries of this directory, unlike getFileCount.
	 */
	public Iterator iterator();

	/**
	 * The number of entries of the whole tree.
	 */
	public int getFileCount();
}
