package unnamed;

import java.util.EventListener;

/**
 * Listener for log message events
 */
public interface LogEventListener extends EventListener
{
    /**
     * Called with a generated <code>LogMessage</code>.
     *
     * @param pEvent The <code>LogMessage</code>.
     */
     public void onMessage(LogMessage pEvent);
}
