package com.ixdaria.obm.ui;

import unnamed.MessageBundle;

/**
 * Texts of the client's windows, in the bundle UIRes. The three handles are one bundle under the
 * names the panels use.
 */
public class UIRes
{
	/**
	 * Created once when the class loads; messages and resources below refer to this same object.
	 */
	public static final MessageBundle bundle = new MessageBundle("UIRes");
	public static final MessageBundle messages = bundle;
	public static final MessageBundle resources = bundle;
}
