package com.ixdaria.afc.microsoft;

/**
 * The listener that the Exchange mail backup reports its progress to.
 */
public class MSExchangeMessageBackupEvent
{
}
