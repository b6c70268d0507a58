package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys of the replication link's stream cipher (AES in counter mode). Each stream built on
 * them starts its own key stream, so both ends of a connection stay in step.
 */
public class StreamCipher
{
	private static final byte[] KEY = { 0x07, 0x70, 0x4F, 0x02, 0x5d, 0x3D, 0x7f, 0x5a, 0x00, 0x20, 0x54, 0x37, 0x56, 0x4B, 0x7E, 0x7D };
	private static final byte[] IV = new byte[16];

	private long length;

	public static StreamCipher create()
	{
		return new StreamCipher();
	}

	public void setLength(long bits)
	{
		this.length = bits;
	}

	public Cipher newCipher()
	{
		try
		{
			// CTR with no padding keeps output the same length as input, byte for byte, so it can
			// wrap a stream.
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			// In CTR mode the same setup both encrypts and decrypts, so both ends use
			// ENCRYPT_MODE.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return cipher;
		}
		catch (GeneralSecurityException e)
		{
			// A missing AES/CTR provider surfaces as an unchecked error that keeps only the
			// message.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
