package unnamed;

/**
 * No agent service answers on the channel.
 */
public class ServerUnavailableException extends Exception
{
	/**
	 * The text is passed through unchanged as the detail message.
	 */
	public ServerUnavailableException(String s)
	{
		super(s);
	}
}
