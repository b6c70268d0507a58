package com.ixdaria.afc.microsoft;

/**
 * Failure of the Exchange mailbox (MAPI) backup, which needs Windows and Exchange.
 */
public class MSExMessageExpt extends Exception
{
	/**
	 * Base of the Exchange failures, so catching it covers all three subclasses.
	 */
	public MSExMessageExpt(String message)
	{
		super(message);
	}
}
