/*
 * Subtype of ServiceException that only passes its message to the parent.
 */
package unnamed;

public class ServiceAlreadyRegisteredException extends ServiceException
{
	public ServiceAlreadyRegisteredException(String s)
	{
		super(s);
	}
}
