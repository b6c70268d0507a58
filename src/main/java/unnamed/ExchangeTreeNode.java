/*
 * Wraps one item of the Exchange listing as a tree node, with the item's path as the node's File.
 * populate asks the owning panel's backupManager for the children of that path and adds one node
 * per child, disabling the tree while it works; loadChildren only delegates to it.
 */
package unnamed;

import com.ixdaria.afc.microsoft.ExMessageNodes;

import java.io.File;
import java.util.Vector;

import javax.swing.Icon;

/**
 * A node of the Exchange mail tree, holding the node that the Exchange listing gave; its
 * children are listed when it is first expanded.
 */
class ExchangeTreeNode extends ExchangeNode
{
	private ExMessageNodes.Node node;
	private boolean actionable;

	ExchangeTreeNode(ExchangeTreePanel panel)
	{
		// Root form: there is no listing item, so isMailbox is false, and because the root is not
		// checkable it counts as an info node.
		super(panel, new File(""), null, "", true, false);
	}

	ExchangeTreeNode(ExchangeTreePanel panel, ExMessageNodes.Node node, Icon icon, String label, boolean allowsChildren, boolean checkable, boolean actionable)
	{
		super(panel, new File(node.getPath()), icon, label, allowsChildren, checkable);
		this.node = node;
		this.actionable = actionable;
	}

	public final void populate()
	{
		ExchangeTreePanel owner = (ExchangeTreePanel) panel;
		owner.disableTree();
		try
		{
			Vector children = owner.backupManager.list(node.getPath());
			for (int i = 0; i < children.size(); i++)
			{
				ExMessageNodes.Node child = (ExMessageNodes.Node) children.elementAt(i);
				String label = new File(child.getPath()).getName();
				// Only directory items allow children; each child node is checkable and
				// actionable.
				add(new ExchangeTreeNode(owner, child, ExchangeTreePanel.iconForType(child.getType()), label, child.isDir(), true, true));
			}
		}
		catch (Exception e)
		{
			BackupSetUtils.showMessage(owner.getTopLevelAncestor(), e.getMessage());
		}
		// This also runs after a failed listing, since every Exception is caught above.
		owner.enableTree();
	}

	public final void loadChildren()
	{
		populate();
	}

	public final boolean isActionable()
	{
		return actionable;
	}

	public final boolean isInfoNode()
	{
		return !isCheckable();
	}

	public final boolean isMailbox()
	{
		return node != null && "USER_TYPE".equals(node.getType());
	}

	public final int getType()
	{
		return 0;
	}
}
