package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The data of one entry of a backup, opened for reading, with its size.
 */
public class OpenStream extends FilterInputStream
{
	private long size;

	public OpenStream(InputStream in, long size)
	{
		super(in);
		// Stored as given; reading from the stream does not change it.
		this.size = size;
	}

	public final long getSize()
	{
		return size;
	}
}
