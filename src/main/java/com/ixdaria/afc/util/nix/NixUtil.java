/*
 * Defines the Unix file operations that callers reach through getInstance(), which builds a new
 * LocalNixUtil on every call instead of sharing one. Reading goes through a handle: openFile
 * first, then read and skip on that handle, then closeFile.
 */
package com.ixdaria.afc.util.nix;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.FileHandle;
import unnamed.FileInfo;
import unnamed.LocalNixUtil;

/**
 * Unix file access: status, listing, owner and mode, links and reading. There is no native
 * library here, so getInstance() gives the pure-Java LocalNixUtil.
 */
public abstract class NixUtil
{
	private boolean nativeAccess;

	protected NixUtil(boolean nativeAccess)
	{
		this.nativeAccess = nativeAccess;
	}

	public static NixUtil getInstance()
	{
		return new LocalNixUtil();
	}

	public abstract FileInfo getFileStat(String path) throws IOException;

	public abstract int getUID(String path) throws IOException;

	public abstract int getGUID(String path) throws IOException;

	public abstract int getMode(String path) throws IOException;

	/**
	 * There are two listing forms: this one fills a list the caller supplies, and the next one
	 * returns a list.
	 */
	public abstract void listFiles(NixFileList list, String path);

	public abstract NixFileList listFiles(String path) throws IOException;

	/**
	 * Mode, owner and group are set together in a single call.
	 */
	public abstract void setFileModePermission(String path, int mode, int uid, int guid);

	public abstract FileHandle openFile(String path) throws FileNotFoundException;

	public abstract boolean isLink(String path) throws IOException;

	public abstract int read(FileHandle handle, byte[] b, int off, int len) throws IOException;

	public abstract long skip(FileHandle handle, long n) throws IOException;

	public abstract void closeFile(FileHandle handle) throws IOException;
}
