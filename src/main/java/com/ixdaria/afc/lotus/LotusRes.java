/*
 * Message keys for Lotus texts, each obtained from newKey when the class initializes. LotusExpt
 * subclasses look them up through one shared instance.
 */
package com.ixdaria.afc.lotus;

import java.util.Locale;

import unnamed.AppRes;

public class LotusRes extends AppRes
{
	public static final String NOTES_V5_NOTES_INI_DESC = newKey();
	public static final String NOTES_V5_AGENT_RUNNER_DESC = newKey();
	
	public static final String LOTUS_NOTES_NOT_INSTALLED = newKey();
	public static final String LOTUS_DOMINO_NOT_INSTALLED = newKey();
	public static final String LOTUS_ENV_RESET = newKey();
	public static final String INVALID_NOTES_INI = newKey();

	public LotusRes() { }
	public LotusRes(Locale locale) { super(locale); }
	
}
