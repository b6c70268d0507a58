package unnamed;

import java.util.Collection;
import java.util.EventListener;

/**
 * Holds the listeners of an event source.
 */
public interface ListenerContainer
{
	/**
	 * Gives all registered listeners as one collection to iterate.
	 */
	public Collection getListeners();

	public void addListener(EventListener listener);
}
