package com.ixdaria.afc.microsoft;

import java.util.Vector;

/**
 * The nodes of an Exchange mailbox tree, as the Windows mail listing gives them.
 */
public class ExMessageNodes extends Vector
{
	public static class Node
	{
		private String path;
		private boolean dir;

		public Node(String path, boolean dir)
		{
			this.path = path;
			this.dir = dir;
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
