package unnamed;

import java.util.Iterator;
import java.util.Vector;

/**
 * One entry of a remote listing: a folder (full name, its children once loaded) or a file (name
 * relative to its folder, time and size).
 */
public class RemoteListEntry
{
	public Vector children;
	public String name;
	public boolean loaded;
	public long lastModified;
	public long mode;
	public long size;
	public boolean relative;

	public RemoteListEntry(Vector children, String name, boolean loaded, long lastModified, long mode, long size, boolean relative)
	{
		this.children = children;
		this.name = name;
		this.loaded = loaded;
		this.lastModified = lastModified;
		this.mode = mode;
		this.size = size;
		this.relative = relative;
	}

	/**
	 * Returns the first child whose name equals childName exactly, or null. children and every
	 * child's name must be non-null.
	 */
	public RemoteListEntry getChild(String childName)
	{
		for (Iterator it = children.iterator(); it.hasNext();)
		{
			RemoteListEntry child = (RemoteListEntry) it.next();
			if (child.name.equals(childName))
				return child;
		}
		return null;
	}
}
