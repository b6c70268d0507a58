package unnamed;

public class UserInterruptHandler extends DecryptListenerAdapter
{
    private final ResourceRegistry owner;


    public UserInterruptHandler(ResourceRegistry owner)
    {
        this.owner = owner;

    }// end Constructor

    /**
     * Sets the interrupt flag on ResourceRegistry as a whole, not on owner alone.
     */
    public final void doUserInterrupted(LogMessage logMessage)
    {
        ResourceRegistry.setInterrupted(true);

    }// end doUserInterrupted

}// end class UserInterruptHandler
