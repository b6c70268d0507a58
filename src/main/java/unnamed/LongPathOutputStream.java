package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes a file by its absolute path, which on Windows may be longer than the classic limit.
 */
public class LongPathOutputStream extends FileOutputStream
{
	public LongPathOutputStream(String path) throws FileNotFoundException
	{
		// Opening creates or truncates the file; failure throws FileNotFoundException.
		super(path);
	}
}
