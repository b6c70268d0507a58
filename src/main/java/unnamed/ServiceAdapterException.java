/*
 * Subtype of ServiceException that only passes its message to the parent.
 */
package unnamed;

public class ServiceAdapterException extends ServiceException
{
	public ServiceAdapterException(String s)
	{
		super(s);
	}
}
