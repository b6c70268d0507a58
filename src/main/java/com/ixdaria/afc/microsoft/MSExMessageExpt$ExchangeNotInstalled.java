package com.ixdaria.afc.microsoft;

/**
 * Exchange is not installed on this computer.
 */
public class MSExMessageExpt$ExchangeNotInstalled extends MSExMessageExpt
{
	/**
	 * Every method of the Exchange and MAPI backup managers throws this.
	 */
	public MSExMessageExpt$ExchangeNotInstalled()
	{
		super("Exchange is not installed on this computer.");
	}
}
