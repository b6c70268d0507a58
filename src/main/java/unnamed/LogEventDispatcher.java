/*
 * Broadcasts log events to every listener held by the inherited registry. Each fire method wraps
 * the caller in one LogMessage with this dispatcher as its source. It then passes that same
 * message to each listener's matching handler, in the order getListeners returns them.
 */
package unnamed;

import java.util.Collection;

public class LogEventDispatcher extends ListenerRegistry {
    public LogEventDispatcher() {
    }

    public final void fireErrorEvent(Object caller) {
        final LogMessage m = new LogMessage(this, caller);
        for (LogListener listener : (Collection<LogListener>) getListeners()) {
            listener.doError(m);
        }
    }

    public final void fireInfoEvent(Object caller) {
        final LogMessage m = new LogMessage(this, caller);
        for (LogListener listener : (Collection<LogListener>) getListeners()) {
            listener.doInfo(m);
        }
    }

    public final void fireWarnEvent(Object caller) {
        final LogMessage m = new LogMessage(this, caller);
        for (LogListener listener : (Collection<LogListener>) getListeners()) {
            listener.doWarn(m);
        }
    }

    public final void fireCompleteEvent(Object caller) {
        final LogMessage m = new LogMessage(this, caller);
        for (LogListener listener : (Collection<LogListener>) getListeners()) {
            listener.doComplete(m);
        }
    }

    /**
     * Progress fires are the only ones synchronized on this dispatcher, so two progress broadcasts
     * run one after the other, while the other kinds can run alongside them.
     */
    public synchronized final void fireProgressEvent(Object caller) {
        final LogMessage m = new LogMessage(this, caller);
        for (LogListener listener : (Collection<LogListener>) getListeners()) {
            listener.doProgress(m);
        }
    }
}
