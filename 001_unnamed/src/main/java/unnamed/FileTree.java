package unnamed;

import java.io.IOException;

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

	public void addDir(FileTree dirTree) throws IOException;

	public void addFile(FileEntry entry) throws IOException;
}
