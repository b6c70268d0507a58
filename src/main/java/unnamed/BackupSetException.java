package unnamed;

import java.io.IOException;

/**
 * A backup set's job cannot go on: its working storage cannot be set up or used.
 */
public class BackupSetException extends IOException
{
	/**
	 * The message is the whole report; no cause exception is kept with it.
	 */
	public BackupSetException(String message)
	{
		super(message);
	}
}
