/*
 * Keeps a list of listeners and sends info, warn, error and file-error notifications to each one
 * in the order they were added. Every method locks the same instance, so adding or removing a
 * listener cannot interleave with a firing.
 */
package unnamed;

import java.util.EventListener;
import java.util.LinkedList;

public class EventSupport implements EventSource, NativeCallback
{
	private LinkedList listeners = new LinkedList();

	public final synchronized void fireInfoEvent(Object info)
	{
		LogMessage l = new LogMessage(this, info);
		// Listeners are cast to ShadowEventListener, so any other EventListener added here makes
		// firing throw ClassCastException.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ShadowEventListener)ls[i]).onInfo(l);
		}
	}

	public final synchronized void fireWarnEvent(Object info)
	{
		LogMessage l = new LogMessage(this, info);
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ShadowEventListener)ls[i]).onWarn(l);
		}
	}

	public final synchronized void fireErrorEvent(Object info)
	{
		LogMessage l = new LogMessage(this, info);
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ShadowEventListener)ls[i]).onError(l);
		}
	}

	public final synchronized void fireFileErrorEvent(String filePath, String previousFilePath)
	{
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ShadowEventListener)ls[i]).onFileError(filePath, previousFilePath);
		}
	}

	public final synchronized void addListener(EventListener l)
	{
		// Duplicates are kept and each copy is notified, while remove drops one copy at a time.
		listeners.add(l);
	}

	public final synchronized void removeListener(EventListener l)
	{
		listeners.remove(l);
	}

	public final synchronized void removeAllListeners()
	{
		listeners.clear();
	}
}
