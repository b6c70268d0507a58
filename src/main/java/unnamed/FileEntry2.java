/*
 * Concrete file entry that adds nothing to AbstractFileEntry beyond its constructor.
 */
package unnamed;

import java.io.File;

public class FileEntry2 extends AbstractFileEntry
{
	public FileEntry2(File file, String s, String s1)
	{
		super(file, s, s1);
	}
}
