/*
 * Thrown by the LotusBackupManager constructor when the JVM is 64-bit.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt$InvalidVM extends LotusExpt
{
	public LotusExpt$InvalidVM()
	{
		super("Please use a 32 bit JVM to backup Domino Server or Lotus Notes");
	}
}
