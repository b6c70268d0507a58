/*
 * Thrown when Notes is not installed. The no-argument form reads its text from
 * LOTUS_NOTES_NOT_INSTALLED in the shared LotusRes.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt$NotesNotInstalled extends LotusExpt 
{
	public LotusExpt$NotesNotInstalled() { this(getLotusRes().getMessage(LotusRes.LOTUS_NOTES_NOT_INSTALLED)); }
	public LotusExpt$NotesNotInstalled(String description) { super(description); }
	public LotusExpt$NotesNotInstalled(String description, Throwable cause) 
	{ 
		super(description, cause); 
	}
}
