package com.ixdaria.obc.core.bset.file;

import java.io.IOException;

/**
 * A volume shadow copy failed or is gone.
 */
public class ShadowExpt extends IOException
{
	/**
	 * Being an IOException, it passes through any method that declares IOException.
	 */
	public ShadowExpt(String message)
	{
		super(message);
	}
}
