/*
 * Base checked exception for the Lotus package. The two-argument form appends the cause's message
 * to the description instead of keeping the cause, so that argument must be non-null.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt extends Exception 
{
	private static final LotusRes LOTUS_RES = new LotusRes();

	public LotusExpt() { super("Unspecified Lotus exception"); }

	public LotusExpt(String description) { super(description); }

	public LotusExpt(String description, Throwable cause) 
	{ 
		super(description + " " + cause.getMessage()); 
	}

	// shared resource bundle for the message of subclasses
	static final LotusRes getLotusRes()
	{
		return LOTUS_RES;
	}
}
