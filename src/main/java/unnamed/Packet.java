/*
 * Holds one option of the replication link as a code byte and a slice of a byte array. Each typed
 * constructor encodes its value into a new array of exact length; the buffer constructors leave
 * offset and length at 0 for a reader to fill.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * One option of the replication link: its code and its data from offset, length bytes long.
 * Numbers are big-endian (ByteUtil), text is UTF-8.
 */
public class Packet
{
	public byte code;
	public byte[] data;
	public int offset;
	public int length;

	public Packet()
	{
		// A receive buffer of 1024 bytes, with length 0 until it is filled.
		this(new byte[1024]);
	}

	public Packet(byte[] buffer)
	{
		this.data = buffer;
	}

	public Packet(byte code, byte[] data)
	{
		this.code = code;
		this.data = data;
		this.length = data.length;
	}

	public Packet(byte code, String text)
	{
		this(code, toBytes(text));
	}

	public Packet(byte code, short value)
	{
		// High byte first: 0x1234 becomes {0x12, 0x34}.
		this(code, new byte[] { (byte) (value >> 8), (byte) value });
	}

	public Packet(byte code, long value)
	{
		this(code, ByteUtil.encodeLong(value));
	}

	public Packet(byte code, byte value)
	{
		this(code, new byte[] { value });
	}

	public Packet(byte code, boolean value)
	{
		this(code, (byte) (value ? 1 : 0));
	}

	public void reset()
	{
		// The contents of data are kept; only the window is emptied.
		offset = 0;
		length = 0;
	}

	public String readString()
	{
		try
		{
			// A negative length reads as an empty string.
			return new String(data, offset, Math.max(length, 0), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(data, offset, Math.max(length, 0));
		}
	}

	private static byte[] toBytes(String text)
	{
		try
		{
			return text.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return text.getBytes();
		}
	}
}
