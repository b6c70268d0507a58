/*
 * Exception whose message names the unsupported Notes version it is given.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt$InvalidNotesVersion extends LotusExpt
{
	public LotusExpt$InvalidNotesVersion(String version)
	{
		super("Notes Version '" + version + "' not supported");
	}
}
