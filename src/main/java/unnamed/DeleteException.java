package unnamed;

import java.io.IOException;

/**
 * A file of a backup could not be deleted.
 */
public class DeleteException extends IOException
{
	/**
	 * As an IOException, it is also caught by existing IOException handlers.
	 */
	public DeleteException(String message)
	{
		super(message);
	}
}
