package unnamed;

import java.io.IOException;

/**
 * The replication peer asked to continue the current request on a new connection.
 */
public class ReconnectException extends IOException
{
	/**
	 * Extends IOException, so any handler catching IOException catches this too unless it checks
	 * for this type first.
	 */
	public ReconnectException(String message)
	{
		super(message);
	}
}
