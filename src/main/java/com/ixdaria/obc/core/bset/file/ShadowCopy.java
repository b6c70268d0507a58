package com.ixdaria.obc.core.bset.file;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Stand-in for the Windows volume shadow copy service, which this host does not have: no snapshot
 * is taken, so every path maps to itself and no snapshot exists.
 */
public class ShadowCopy
{
	private BackupSetEvent event;

	public ShadowCopy(BackupSetEvent event)
	{
		this.event = event;
	}

	/**
	 * Identity mapping: C:\data comes back as C:\data, since no snapshot volume exists.
	 */
	public final String VolumeToShadowPath(String path)
	{
		return path;
	}

	public final String ShadowPathToVolume(String path)
	{
		return path;
	}

	/**
	 * Always false here.
	 */
	public final boolean isSnapShotExist()
	{
		return false;
	}
}
