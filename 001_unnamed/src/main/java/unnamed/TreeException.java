package unnamed;

import java.io.IOException;

/**
 * A file-list store cannot be created or opened.
 */
public class TreeException extends IOException
{
	public TreeException(String message)
	{
		super(message);
	}
}
