package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream over a local file that tolerates repeated close calls.
 */
public class FileReadStream extends InputStream implements ReadableStream
{

	private boolean closed = false;

	private InputStream is = null;

	FileReadStream(FileSystemAccess fs, String fileName) throws FileNotFoundException
	{
		is = new FileInputStream(fileName);
	}

	/**
	 * Reads a byte.
	 * @return next byte from stream when not encounter EOF; return -1 when encounter EOF
	 * @throws IOException
	 */
	public final int read() throws IOException
	{
		byte[] buf = new byte[1];
		int numOfBytes = this.read(buf, 0, 1);
		// Masked to 0..255 so byte values are not confused with -1 for end of stream.
		return (numOfBytes == -1) ? -1 : (buf[0] & 0xFF);
	}

	/**
	 * Reads up to b.length bytes and puts data to buffer array 'b' starting at index 0.
	 * @param b the read bytes.
	 * @return total bytes read.
	 * @throws IOException
	 */
	public final int read(byte[] b) throws IOException
	{
		return this.read(b, 0, b.length);
	}

	/**
	 * Reads up to 'len' amount of bytes and puts data to buffer array 'b' starting at index 'off'.
	 * @param b the read bytes.
	 * @param off offset in buffer array 'b' where we start putting data.
	 * @param len bytes to read.
	 * @return total bytes read.
	 * @throws IOException
	 */
	public final int read(byte[] b, int off, int len) throws IOException
	{
		return this.is.read(b, off, len);
	}

	/**
	 * Skip bytes.
	 * @param n total bytes to skip
	 * @return total bytes skipped.
	 * @throws IOException
	 */
	public final long skip(long n) throws IOException
	{
		// Skips by reading through a 1536-byte buffer; for example, n = 4000 reads 1536, 1536 and
		// then 928 bytes.
		byte[] b = new byte[1536];
		long bytes_skipped = 0;
		long bytes_to_read = 0;

		while (true)
		{
			bytes_to_read = n - bytes_skipped;
			if (bytes_to_read > b.length)
			{
				bytes_to_read = b.length;
			}
			int read_bytes = this.read(b, 0, (int) bytes_to_read);
			if (read_bytes == -1)
			{ //EOF
				break;
			}

			bytes_skipped += read_bytes;

			// Loops until exactly n bytes are consumed or end of stream is reached; a short total
			// means the file ended first.
			if (bytes_skipped == n)
			{
				break;
			}
		}

		return bytes_skipped;
	}

	/**
	 * Close stream.
	 * @throws IOException
	 */
	public final void close() throws IOException
	{
		// Closing twice is a no-op.
		if (this.closed)
		{
			return;
		}

		try
		{
			if (this.is != null)
			{
				this.is.close();
			}
		}
		finally
		{
			// Marked closed even when the underlying close throws, so it is never retried.
			this.closed = true;
		}
	}

}
