package unnamed;

import java.io.IOException;

/**
 * IOException whose no-argument form takes its default text from ResStrings.
 */
public class ObmIOException extends IOException
{
	private static final ResStrings messages = new ResStrings();

	/**
	 * Creates an exception with a default message.
	 */
	public ObmIOException()
	{
		// The default message is the text looked up under the bundle-name key.
		this(messages.getMessage(ResStrings.resourceBundleName));
	}

	/**
	 * Creates an exception with the given message.
	 */
	public ObmIOException(String aMessage)
	{
		super(aMessage);
	}

	static final ResStrings getMessages()
	{
		return messages;
	}

}
