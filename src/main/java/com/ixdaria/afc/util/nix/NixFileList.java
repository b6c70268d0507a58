/*
 * Holds a directory listing as a Vector of FileInfo records, each built from raw Unix stat fields.
 */
package com.ixdaria.afc.util.nix;

import java.util.Vector;

import unnamed.FileInfo;

/**
 * A Unix directory listing of FileInfo entries.
 */
public class NixFileList extends Vector
{
	public NixFileList()
	{
		// Starts with room for 64 entries and grows by 64 at a time.
		super(64, 64);
	}

	public final void addFile(String path, int uid, int gid, int mode, boolean isDir, boolean isLink, long size, long lastModified)
	{
		add(new FileInfo(path, uid, gid, mode, isDir, isLink, size, lastModified));
	}
}
