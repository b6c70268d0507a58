package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorDecryptingInputStream extends FilterInputStream
{

	public XorDecryptingInputStream(InputStream inputstream)
	{
		super(inputstream);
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

	public final int read(byte buffer[], int i, int j)
		throws IOException
	{
		int k = super.read(buffer, i, j);
		xorDecrypt(buffer, i, k);
		return k;
	}

	private final void xorDecrypt(byte buffer[], int i, int j)
	{
		int k = i;
		for(; buffer != null && k < i + j && k < buffer.length; k++)
		{
			buffer[k] ^= key;
			key++;
		}

	}

	private byte key;
}
