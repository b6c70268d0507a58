package unnamed;

/**
 * The backup data cannot be decrypted with the key given.
 */
public class DecryptionException extends Exception
{
	/**
	 * Only the message is kept, with no cause; DecryptionTask.run shows just that text as the
	 * status.
	 */
	public DecryptionException(String message)
	{
		super(message);
	}
}
