package unnamed;

/**
 * Base of the agent's unchecked failures.
 */
public class BaseException extends RuntimeException
{
	/**
	 * No message; unchecked, so no throws clause is needed.
	 */
	public BaseException()
	{
	}

	public BaseException(String s)
	{
		super(s);
	}
}
