package com.ixdaria.afc.microsoft;

import java.util.Vector;

/**
 * The nodes of a MAPI mailbox tree, as the Windows mail listing gives them.
 */
public class MAPINodes extends Vector
{
	/**
	 * The name of a mailbox node as the progress messages show it.
	 */
	public static String getDisplayPath(String name)
	{
		return name;
	}

	/**
	 * The received date goes in parentheses, so "Inbox" and "yesterday" give "Inbox (yesterday)".
	 */
	public static String getDisplayPath(String name, String receivedDate)
	{
		return name + " (" + receivedDate + ")";
	}

	public static class MAPINode
	{
		private String path;
		private boolean dir;

		public MAPINode(String path, boolean dir)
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

	/**
	 * A mail node is never a directory, and its received date is kept as a long.
	 */
	public static class MAPIMailNode extends MAPINode
	{
		private long recDate;

		public MAPIMailNode(String path, long recDate)
		{
			super(path, false);
			this.recDate = recDate;
		}

		public final long getRecDate()
		{
			return recDate;
		}
	}
}
