package com.ixdaria.afc.crypto.lite.javax.crypto;

import java.security.GeneralSecurityException;

/**
 * The padding a cipher was asked for is not available.
 */
public class NoSuchPaddingException extends GeneralSecurityException
{
	/**
	 * Only a message constructor is declared, so no cause can be attached.
	 */
	public NoSuchPaddingException(String message)
	{
		super(message);
	}
}
