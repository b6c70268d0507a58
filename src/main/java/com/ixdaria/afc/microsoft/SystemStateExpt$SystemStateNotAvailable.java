package com.ixdaria.afc.microsoft;

/**
 * The Windows System State cannot be backed up on this computer.
 */
public class SystemStateExpt$SystemStateNotAvailable extends Exception
{
	/**
	 * The message is fixed. It extends Exception directly, not MSExMessageExpt.
	 */
	public SystemStateExpt$SystemStateNotAvailable()
	{
		super("System State backup is not available on this computer.");
	}
}
