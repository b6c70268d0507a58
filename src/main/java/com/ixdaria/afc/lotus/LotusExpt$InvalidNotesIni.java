/*
 * Thrown by both manager factories when the notes.ini check fails.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt$InvalidNotesIni extends LotusExpt
{
	public LotusExpt$InvalidNotesIni(String notes_ini)
	{
		super(getLotusRes().formatMessage(LotusRes.INVALID_NOTES_INI, notes_ini));
	}
}
