package com.ixdaria.obc.core;

import unnamed.MessageBundle;

/**
 * Messages of the backup client, looked up in the bundle named at construction.
 */
public class ObcRes extends MessageBundle
{
	/**
	 * The name is handed unchanged to MessageBundle, which does the lookup.
	 */
	public ObcRes(String bundleName)
	{
		super(bundleName);
	}
}
