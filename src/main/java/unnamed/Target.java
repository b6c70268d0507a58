package unnamed;

/**
 * Told by ForwardingListener when an item is added or removed.
 */
public interface Target
{
	/**
	 * Neither method takes arguments, so the receiver learns only that something was added or
	 * removed.
	 */
	public void notifyAdded();

	public void notifyRemoved();
}
