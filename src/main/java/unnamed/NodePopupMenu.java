package unnamed;

import com.ixdaria.obm.ui.UIRes;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * The menu of a folder in the source tree. "Include others" selects the whole folder, so the
 * items not picked one by one are backed up too; clearing it leaves the folder out.
 */
class NodePopupMenu extends JPopupMenu
{
	JCheckBoxMenuItem includeOthersItem = new JCheckBoxMenuItem(UIRes.messages.getText("V_INCLUDE_OTHERS"));
	private final TreePanel owner;
	private ExchangeNode node;

	NodePopupMenu(TreePanel owner)
	{
		this.owner = owner;
		includeOthersItem.addItemListener(new IncludeOthersItemListener(this));
		includeOthersItem.addActionListener(new PopupActionForwarder(this));
		add(includeOthersItem);
	}

	public final void setNode(ExchangeNode node)
	{
		this.node = node;
		// The menu takes its state from the node each time it is set for that node.
		includeOthersItem.setSelected(node.isSelected());
		// Only a folder that can hold children, can be checked and is not disabled can be toggled.
		includeOthersItem.setEnabled(node.getAllowsChildren() && node.isCheckable() && !node.isDisabled());
	}

	final void handleAction()
	{
		// setNode() must have run first, or node is null here.
		node.setSelected(includeOthersItem.isSelected());
		// The repaint shows the node's new check state in the tree.
		owner.repaint();
	}
}
