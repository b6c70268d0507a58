/*
 * Reads and writes big-endian numbers in byte arrays and formats byte counts with binary units.
 */
package unnamed;

/**
 * Big-endian numbers in byte arrays, and byte counts as text.
 */
public class ByteUtil
{
	public static short readShort(byte[] data, int offset)
	{
		// The & 0xff stops sign extension, so bytes 0xFF, 0xFE give 0xFFFE, which the short cast
		// then turns into -2.
		return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
	}

	public static long readLong(byte[] data, int offset)
	{
		long value = 0;
		for (int i = 0; i < 8; i++)
			value = (value << 8) | (data[offset + i] & 0xff);
		return value;
	}

	public static byte[] encodeLong(long value)
	{
		byte[] data = new byte[8];
		for (int i = 7; i >= 0; i--)
		{
			// Filling starts at the last index, so the lowest byte ends at index 7, which makes
			// the array big-endian.
			data[i] = (byte) value;
			value >>>= 8;
		}
		return data;
	}

	public static String formatBytes(long bytes)
	{
		if (bytes < 1024)
			return bytes + "B";
		String units = "KMGTPE";
		double value = bytes;
		int unit = -1;
		// For 1536 one division gives 1.5 with unit K, so the result is "1.5KB"; the unit stops at
		// E however large the count is.
		while (value >= 1024 && unit < units.length() - 1)
		{
			value /= 1024;
			unit++;
		}
		return new java.text.DecimalFormat("0.##").format(value) + units.charAt(unit) + "B";
	}
}
