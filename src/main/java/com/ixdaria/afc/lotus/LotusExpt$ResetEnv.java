/*
 * Exception for an environment reset; the no-argument form reads LOTUS_ENV_RESET from the shared
 * resources.
 */
package com.ixdaria.afc.lotus;

public class LotusExpt$ResetEnv extends LotusExpt 
{
	public LotusExpt$ResetEnv() { this(getLotusRes().getMessage(LotusRes.LOTUS_ENV_RESET)); }
	public LotusExpt$ResetEnv(String description) { super(description); }
	public LotusExpt$ResetEnv(String description, Throwable cause) 
	{ 
		super(description, cause); 
	}
}
