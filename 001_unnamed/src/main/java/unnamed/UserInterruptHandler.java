package unnamed;

public class UserInterruptHandler extends DecryptListenerAdapter
{
    private final Session owner;


    public UserInterruptHandler(Session owner)
    {
        this.owner = owner;

    }// end Constructor

    /**
     * Sets the interrupt flag on Session as a whole, not on owner alone.
     */
    public final void doUserInterrupted(LogMessage logMessage)
    {
        Session.setInterrupted(true);

    }// end doUserInterrupted

}// end class UserInterruptHandler
