package unnamed;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of an Exchange mail set: domains, mailboxes and their folders.
 */
class ExchangeTreeModel extends DefaultTreeModel
{
	ExchangeTreeModel(ExchangeTreePanel owner, ExchangeNode root)
	{
		// true makes a node a leaf only when it allows no children, so an unlisted folder still
		// shows an expand handle.
		super(root, true);
	}
}
