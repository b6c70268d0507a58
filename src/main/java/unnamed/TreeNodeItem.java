package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node whose children are read when it is first expanded.
 */
public abstract class TreeNodeItem extends DefaultMutableTreeNode
{
	public TreeNodeItem(Object userObject, boolean allowsChildren)
	{
		super(userObject, allowsChildren);
	}

	/**
	 * True while a node that may have children has none. A folder found empty keeps returning
	 * true, so it is loaded again on each call.
	 */
	public boolean needsLoading()
	{
		return getAllowsChildren() && getChildCount() == 0;
	}

	public abstract void loadChildren();
}
