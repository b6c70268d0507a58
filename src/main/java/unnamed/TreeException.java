package unnamed;

/**
 * A file-list store cannot be created or opened.
 */
public class TreeException extends BackupSetException
{
	/**
	 * Carries only a message, with no cause chained to it.
	 */
	public TreeException(String message)
	{
		super(message);
	}
}
