package unnamed;

import javax.swing.event.TreeExpansionEvent;

/**
 * A panel that follows the expansion of its tree.
 */
interface ExpandableTreePanel
{
	/**
	 * Implementations receive the Swing event itself, and its path names the expanded node.
	 */
	void onTreeExpanded(TreeExpansionEvent event);
}
