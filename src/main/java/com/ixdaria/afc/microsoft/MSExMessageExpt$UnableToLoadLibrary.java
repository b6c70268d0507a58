package com.ixdaria.afc.microsoft;

/**
 * The Exchange native library cannot be loaded.
 */
public class MSExMessageExpt$UnableToLoadLibrary extends MSExMessageExpt
{
	/**
	 * The message is fixed and no cause is attached, so the load error is lost.
	 */
	public MSExMessageExpt$UnableToLoadLibrary()
	{
		super("The Exchange native library cannot be loaded.");
	}
}
