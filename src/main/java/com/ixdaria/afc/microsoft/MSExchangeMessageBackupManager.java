package com.ixdaria.afc.microsoft;

import java.util.Vector;

/**
 * Stand-in for the Exchange mail backup, which needs Windows, Exchange and the native library:
 * it answers that Exchange is not installed.
 */
public class MSExchangeMessageBackupManager
{
	/**
	 * The listener is unused, and getInstance always throws ExchangeNotInstalled.
	 */
	public static MSExchangeMessageBackupManager getInstance(MSExchangeMessageBackupEvent event) throws MSExMessageExpt
	{
		throw new MSExMessageExpt$ExchangeNotInstalled();
	}

	/**
	 * The nodes (ExMessageNodes.Node) under the path; "" lists the domains.
	 */
	public Vector list(String path) throws MSExMessageExpt
	{
		// It throws at once, whatever the path.
		throw new MSExMessageExpt$ExchangeNotInstalled();
	}
}
