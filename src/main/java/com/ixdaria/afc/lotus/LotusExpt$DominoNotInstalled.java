/*
 * Thrown when Domino is not installed. The no-argument form takes its message from the shared
 * LotusRes under LOTUS_DOMINO_NOT_INSTALLED.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt$DominoNotInstalled extends LotusExpt 
{
	public LotusExpt$DominoNotInstalled() { this(getLotusRes().getMessage(LotusRes.LOTUS_DOMINO_NOT_INSTALLED)); }
	public LotusExpt$DominoNotInstalled(String description) { super(description); }
	public LotusExpt$DominoNotInstalled(String description, Throwable cause) 
	{ 
		super(description, cause); 
	}
}
