/*
 * Checked exception for update errors, built with or without a message.
 */
package unnamed;

public class UpdateException extends Exception
{
    public UpdateException()
    {
    }

    public UpdateException(String s)
    {
        super(s);
    }
}
