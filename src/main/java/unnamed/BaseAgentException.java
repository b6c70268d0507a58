package unnamed;

/**
 * Base checked exception of the agent.
 */
public class BaseAgentException extends Exception
{
    /**
     * No message; getMessage returns null for this form.
     */
    public BaseAgentException()
    {
    }

    public BaseAgentException(String s)
    {
        super(s);
    }
}
