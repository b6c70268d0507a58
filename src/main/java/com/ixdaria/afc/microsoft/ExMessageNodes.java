package com.ixdaria.afc.microsoft;

import java.util.Vector;

/**
 * The nodes of an Exchange mailbox tree, as the Windows mail listing gives them.
 */
public class ExMessageNodes extends Vector
{
	/**
	 * dir is true for a folder. type stays null unless the three-argument constructor sets it.
	 */
	public static class Node
	{
		private String path;
		private boolean dir;
		private String type;

		public Node(String path, boolean dir)
		{
			this.path = path;
			this.dir = dir;
		}

		public Node(String path, boolean dir, String type)
		{
			this(path, dir);
			this.type = type;
		}

		public final String getType()
		{
			return type;
		}

		public final String getPath()
		{
			return path;
		}

		public final boolean isDir()
		{
			return dir;
		}
	}
}
