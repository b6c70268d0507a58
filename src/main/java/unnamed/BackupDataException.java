package unnamed;

/**
 * A block of the backup data is not in the form the backup wrote.
 */
public class BackupDataException extends Exception
{
	/**
	 * The message is the only detail kept; there is no cause.
	 */
	public BackupDataException(String message)
	{
		super(message);
	}
}
