/*
 * Keeps registered event listeners in a Vector that starts with room for five and grows by five;
 * getListeners returns that same Vector.
 */
package unnamed;

import java.util.Collection;
import java.util.EventListener;
import java.util.Vector;

public abstract class ListenerRegistry
	implements ListenerContainer
{

	public ListenerRegistry()
	{
		listeners = new Vector(5, 5);
	}

	public final Collection getListeners()
	{
		return listeners;
	}

	public final synchronized void addListener(EventListener eventlistener)
	{
		listeners.addElement(eventlistener);
	}

	private Vector listeners;
}
