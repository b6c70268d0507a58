package com.ixdaria.afc.microsoft;

/**
 * Stand-in for the MAPI mailbox backup, which needs Windows, Outlook's MAPI and the native
 * library: every call answers that Exchange is not installed.
 */
public class MAPIExMessageBackupManager
{
	/**
	 * getInstance never returns: it always throws ExchangeNotInstalled, and so do the instance
	 * methods below.
	 */
	public static MAPIExMessageBackupManager getInstance() throws MSExMessageExpt
	{
		throw new MSExMessageExpt$ExchangeNotInstalled();
	}

	public String saveToMessage(String folder, String messageId, String targetDir, String stamp) throws MSExMessageExpt
	{
		throw new MSExMessageExpt$ExchangeNotInstalled();
	}

	public void refreshSession() throws MSExMessageExpt
	{
		throw new MSExMessageExpt$ExchangeNotInstalled();
	}
}
