/*
 * Service-level exception built on BaseException, with an optional message.
 */
package unnamed;

public class ServiceException extends BaseException
{

	public ServiceException()
	{
	}

	public ServiceException(String s)
	{
		super(s);
	}
}
