package unnamed;

/**
 * I/O exception whose no-argument form takes its default text from ResStrings.
 */
public class BackupException2 extends ObmIOException
{
	private static final ResStrings messages = new ResStrings();

	/**
	 * Creates an exception with a default message.
	 */
	public BackupException2()
	{
		// The default message is the text looked up under the bundle-name key.
		this(messages.nId(ResStrings.resourceBundleName));
	}

	/**
	 * Creates an exception with the given message.
	 */
	public BackupException2(String aMessage)
	{
		super(aMessage);
	}

	static final ResStrings getMessages2()
	{
		return messages;
	}

}
