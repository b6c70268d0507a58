package unnamed;

import java.io.InputStream;

/**
 * Deciphers what the replication peer wrote through the same StreamCipher.
 */
public class CipherInputStream extends javax.crypto.CipherInputStream
{
	public CipherInputStream(InputStream in, StreamCipher keys)
	{
		// Each stream takes its own cipher from keys.newCipher().
		super(in, keys.newCipher());
	}
}
