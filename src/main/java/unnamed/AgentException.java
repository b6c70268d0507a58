/*
 * Agent error type extending BaseAgentException, built with or without a message.
 */
package unnamed;

public class AgentException extends BaseAgentException
{
    public AgentException()
    {
    }

    public AgentException(String s)
    {
        super(s);
    }
}
