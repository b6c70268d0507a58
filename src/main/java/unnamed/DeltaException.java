/*
 * Checked exception for delta operations, with a default message when none is given.
 */
package unnamed;

public class DeltaException extends Exception
{
	public DeltaException()
	{
		super("Unspecified Delta Exception");
	}

	public DeltaException(String s)
	{
		super(s);
	}
}
