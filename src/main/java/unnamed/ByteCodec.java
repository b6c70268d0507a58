package unnamed;

import java.util.Base64;

/**
 * Binary values as text (Base64) in file lists and settings.
 */
public class ByteCodec
{
	public static String bytesToString(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Throws IllegalArgumentException when the text is not valid Base64.
	 */
	public static byte[] decode(String text)
	{
		return Base64.getDecoder().decode(text);
	}
}
