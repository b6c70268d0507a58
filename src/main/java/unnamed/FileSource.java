package unnamed;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * The data of a file; on a Mac the resource fork (a second file) follows the data.
 */
public class FileSource extends OpenStream
{
	public FileSource(String path, long size, String forkPath) throws IOException
	{
		// The size is taken from the caller, not computed from the data and fork files.
		super(open(path, forkPath), size);
	}

	private static InputStream open(String path, String forkPath) throws IOException
	{
		// Only the data stream is buffered; the fork stream is read after the data stream reaches
		// its end.
		InputStream data = new BufferedInputStream(new FileInputStream(path));
		// A null or empty fork path means data only.
		if (forkPath == null || forkPath.length() == 0)
			return data;
		return new SequenceInputStream(data, new FileInputStream(forkPath));
	}
}
