package com.ixdaria.afc.microsoft;

/**
 * The Exchange native library does not fit this Java (a 64-bit Java loading the 32-bit library).
 */
public class MSExMessageExpt$ExchangeFailLoadNativeDll extends MSExMessageExpt
{
	/**
	 * The message is fixed, so the underlying load error is not carried.
	 */
	public MSExMessageExpt$ExchangeFailLoadNativeDll()
	{
		super("The Exchange native library cannot be loaded by this Java.");
	}
}
