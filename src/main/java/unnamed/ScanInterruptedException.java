package unnamed;

import java.io.IOException;

/**
 * A folder scan was cancelled.
 */
public class ScanInterruptedException extends IOException
{
	/**
	 * An IOException, so code that already catches I/O errors catches it too.
	 */
	public ScanInterruptedException(String message)
	{
		super(message);
	}
}
