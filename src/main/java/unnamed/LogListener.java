package unnamed;

import java.util.EventListener;

/**
 * Listener of the log events of LogEventDispatcher.
 */
public interface LogListener extends EventListener
{
	/**
	 * An implementor has to handle all five event kinds, even those it ignores.
	 */
	public void doError(LogMessage msg);
	public void doInfo(LogMessage msg);
	public void doWarn(LogMessage msg);
	public void doComplete(LogMessage msg);
	public void doProgress(LogMessage msg);
}
