package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a file by its absolute path, which on Windows may be longer than the classic limit.
 */
public class LongPathInputStream extends FileInputStream
{
	public LongPathInputStream(String path) throws FileNotFoundException
	{
		// The path is handed to FileInputStream unchanged; a missing file throws
		// FileNotFoundException.
		super(path);
	}
}
