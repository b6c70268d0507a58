package unnamed;

/**
 * I/O exception whose no-argument form takes its default text from ResStrings.
 */
public class RpsException extends ObmIOException
{
	/**
	 * One instance shared by every exception, created when the class loads.
	 */
	private static final ResStrings messages = new ResStrings();

	/**
	 * Creates an exception with a default message.
	 */
	public RpsException()
	{
		// The default message is the text looked up under the bundle-name key.
		this(messages.getMessage(ResStrings.resourceBundleName));
	}

	/**
	 * Creates an exception with the given message.
	 */
	public RpsException(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * Lets package code read the same message source the default constructor uses.
	 */
	static final ResStrings getMessages2()
	{
		return messages;
	}

}
