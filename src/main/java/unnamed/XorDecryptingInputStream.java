/*
 * Input stream filter that XORs each byte read with a one-byte key, which starts at a fixed value
 * and increases by one per byte, wrapping around. The key carries over between calls, so bytes
 * must be read strictly in order from the start of the stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorDecryptingInputStream extends FilterInputStream
{

	public XorDecryptingInputStream(InputStream in)
	{
		super(in);
		key = -86;
	}

	public final int read()
		throws IOException
	{
		byte buffer[] = new byte[1];
		int count = read(buffer);
		// end of stream must be reported as -1, data bytes as 0..255
		if (count == -1)
			return -1;
		return buffer[0] & 0xFF;
	}

	public final int read(byte buffer[])
		throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	public final int read(byte buffer[], int off, int len)
		throws IOException
	{
		int count = super.read(buffer, off, len);
		xorDecrypt(buffer, off, count);
		return count;
	}

	/**
	 * Stops at the buffer end as well as at off + len, and does nothing when len is -1 at end of
	 * stream. Incrementing the byte key wraps it from 127 to -128.
	 */
	private final void xorDecrypt(byte buffer[], int off, int len)
	{
		int pos = off;
		for(; buffer != null && pos < off + len && pos < buffer.length; pos++)
		{
			buffer[pos] ^= key;
			key++;
		}

	}

	private byte key;
}
