package unnamed;

/**
 * The window that holds an editing panel and is told when the panel changed its data.
 */
public interface PanelOwner
{
	/**
	 * Called after a panel changes its data; source is the object reporting the change.
	 */
	void fireChanged(Object source);
}
