/*
 * Fans decryption progress events out to registered listeners. Each fire method wraps its argument
 * in a new LogMessage whose source is this dispatcher. It then calls the matching DecryptListener
 * method on every listener, in the order they were added, on the caller's thread.
 */
package unnamed;

import java.util.EventListener;
import java.util.Vector;

public class DecryptEventDispatcher
	implements EventSource
{
    /**
     * Starts with room for 5 listeners and grows by 5. A listener added twice is notified twice.
     */
    private Vector listeners = new Vector(5, 5);

    /**
     * Accepts any EventListener, but each fire method casts to DecryptListener. A listener of
     * another type therefore makes a fire call throw ClassCastException when the loop reaches it.
     */
    public final void addListener(EventListener eventlistener)
    {
        listeners.addElement(eventlistener);
    }

    /**
     * Removes only the first matching entry, compared with equals.
     */
    public final void removeListener(EventListener eventlistener)
    {
        listeners.removeElement(eventlistener);
    }

    public final void fireStartDecrypt(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        // The size is re-read on each pass, so a listener added by a callback during dispatch is
        // called in the same round. Listeners should not be removed during dispatch: removal
        // shifts later entries down one index, and the next listener is not called in that round.
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doStartDecrypt(logmessage);
        }
    }

    public final void fireStopDecrypt(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doStopDecrypt(logmessage);
        }
    }

    public final void fireFileDecrypted(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doFileDecrypted(logmessage);
        }
    }

    public final void fireFileStarted(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doFileStarted(logmessage);
        }
    }

    public final void fireSetCurrentFilename(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doSetCurrentFilename(logmessage);
        }
    }

    public final void fireSetCurrentFileSize(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doSetCurrentFileSize(logmessage);
        }
    }

    public final void fireProgress(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doProgress(logmessage);
        }
    }

    public final void fireSetSaveTo(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doSetSaveTo(logmessage);
        }
    }

    public final void fireShowStatus(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doShowStatus(logmessage);
        }
    }

    /**
     * InterruptFlagListener reacts to this event by setting its interrupted flag.
     */
    public final void fireUserInterrupted(Object obj)
    {
        LogMessage logmessage = new LogMessage(this, obj);
        for(int i = 0; i < listeners.size(); i++)
        {
            ((DecryptListener)listeners.elementAt(i)).doUserInterrupted(logmessage);
        }
    }
}
