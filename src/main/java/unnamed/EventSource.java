package unnamed;

import java.util.EventListener;

/**
 * An event source that listeners register with.
 */
public interface EventSource
{
	/**
	 * EventSupport casts each listener to ShadowEventListener when it fires, so a listener of
	 * another type is accepted here but fails at dispatch.
	 */
	public void addListener(EventListener listener);

	public void removeListener(EventListener listener);
}
