package unnamed;

import com.ixdaria.afc.microsoft.ExMessageNodes.Node;
import com.ixdaria.afc.microsoft.MAPINodes.MAPINode;
import com.ixdaria.afc.util.WinFileList.WinFile;

import java.io.File;
import java.util.Comparator;

/**
 * Orders mixed file-list entries: the type of o1 picks the branch and o2 is cast to the same type,
 * so mixing types fails with ClassCastException.
 */
class FileNodeComparator implements Comparator
{

	/**
	 * Orders directories before files, then by name or path.
	 * Returns 0 if either object is null.
	 * @param     o1                        a list object.
	 * @param     o2                        a list object.
	 * @return    -1 if o1 should be ordered before o2; 1 if o2 should be
	 *                 ordered first, 0 if the two are equal in sort order.
	 */

	public final int compare(Object o1, Object o2)
	{
		// Null objects are not ordered.
		if (o1 == null || o2 == null) return 0;

		// Verify the objects are the right type.
		if (o1 instanceof WinFile)
		{
			WinFile f1 = (WinFile) o1;
			WinFile f2 = (WinFile) o2;
			// WinFile entries compare by full path, not name.
			if (!f1.isDir() && f2.isDir())
				return 1;
			else if (!f2.isDir() && f1.isDir())
				return -1;
			else
				return f1.getPath().compareTo(f2.getPath());
		}
		else if (o1 instanceof File)
		{
			File f1 = (File) o1;
			File f2 = (File) o2;
			// A File that is neither a regular file nor a directory falls through to comparing by
			// name.
			if (f1.isFile() && f2.isDirectory())
				return 1;
			else if (f2.isFile() && f1.isDirectory())
				return -1;
			else
			{
				String name1 = f1.getName();
				String name2 = f2.getName();
				// A null name on o1 sorts it first; a null name on o2 alone throws from compareTo.
				return ((name1 == null) ? -1 : name1.compareTo(name2));
			}
		}
		else if (o1 instanceof FileEntry)
		{
			FileEntry f1 = (FileEntry) o1;
			FileEntry f2 = (FileEntry) o2;
			if (f1.isFile() && f2.isDirectory())
				return 1;
			else if (f2.isFile() && f1.isDirectory())
				return -1;
			else
			{
				String name1 = f1.getName();
				String name2 = f2.getName();
				return ((name1 == null) ? -1 : name1.compareTo(name2));
			}
		}
		else if (o1 instanceof TimedFile)
		{
			File f1 = ((TimedFile) o1).getFile();
			File f2 = ((TimedFile) o2).getFile();
			if (f1.isFile() && f2.isDirectory())
				return 1;
			else if (f2.isFile() && f1.isDirectory())
				return -1;
			else
			{
				String name1 = f1.getName();
				String name2 = f2.getName();
				return ((name1 == null) ? -1 : name1.compareTo(name2));
			}
		}
		else if (o1 instanceof Node)
		{
			Node f1 = (Node) o1;
			Node f2 = (Node) o2;
			if (!f1.isDir() && f2.isDir())
				return 1;
			else if (!f2.isDir() && f1.isDir())
				return -1;
			else
			{
				String name1 = f1.getPath();
				String name2 = f2.getPath();
				return ((name1 == null) ? -1 : name1.compareTo(name2));
			}
		}
		else if (o1 instanceof MAPINode)
		{
			MAPINode f1 = (MAPINode) o1;
			MAPINode f2 = (MAPINode) o2;
			if (!f1.isDir() && f2.isDir())
				return 1;
			else if (!f2.isDir() && f1.isDir())
				return -1;
			else
			{
				String name1 = f1.getPath();
				String name2 = f2.getPath();
				return ((name1 == null) ? -1 : name1.compareTo(name2));
			}
		}
		else
		{
			// Any other type is rejected with a RuntimeException naming its class.
			String buf = "[FileInfo.CMP_BACKUP_FILE] o1 is not of supported type. Type=";
			buf += o1.getClass().getName();
			throw new RuntimeException(buf);
		}
	}

}
