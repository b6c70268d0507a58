package unnamed;

/**
 * An error reply of the backup server, with its message.
 */
public class ErrorReply extends Reply
{
	private String message;

	public ErrorReply(String message)
	{
		this.message = message;
	}

	/**
	 * The reply's text is the server's message as given, so a null message makes this return null.
	 */
	public String toString()
	{
		return message;
	}
}
