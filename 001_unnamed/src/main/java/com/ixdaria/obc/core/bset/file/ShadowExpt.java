package com.ixdaria.obc.core.bset.file;

/**
 * A volume shadow copy failed or is gone.
 */
public class ShadowExpt extends Exception
{
	public ShadowExpt(String message)
	{
		super(message);
	}
}
