/*
 * Narrower UpdateException subtype, so callers can catch it apart from others.
 */
package unnamed;

public class UpdateFailedException extends UpdateException
{
    public UpdateFailedException()
    {
    }

    public UpdateFailedException(String s)
    {
        super(s);
    }
}
