package com.ixdaria.obc.core;

import unnamed.BaseResources;

/**
 * Messages of the backup client, looked up in the bundle named at construction.
 */
public class ObcRes extends BaseResources
{
	public ObcRes(String bundleName)
	{
		super(bundleName);
	}
}
