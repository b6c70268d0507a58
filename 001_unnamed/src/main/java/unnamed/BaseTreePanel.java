package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * A panel with the tree of a backup set's sources; the subclass builds the root.
 */
public class BaseTreePanel extends JPanel
{
	protected BackupProfile profile;
	protected BackupProfile backupSet;
	protected JScrollPane scrollPane = new JScrollPane();
	protected JTree tree;

	public BaseTreePanel(BackupProfile profile)
	{
		super(new BorderLayout());
		this.profile = profile;
		this.backupSet = profile;
		add(scrollPane, BorderLayout.CENTER);
	}

	protected void loadDatabases()
	{
		tree = new JTree(createRootNode());
		tree.setCellRenderer(new TreeCellPanel(this));
		scrollPane.setViewportView(tree);
	}

	protected ExchangeNode createRootNode()
	{
		return buildTree();
	}

	protected ExchangeNode buildTree()
	{
		return buildRootNode();
	}

	protected ExchangeNode buildRootNode()
	{
		return null;
	}

	public void refresh()
	{
		loadDatabases();
	}

	/**
	 * Shows the panel in place of the tree, as when the sources cannot be listed.
	 */
	protected final void setContentPanel(JPanel panel)
	{
		scrollPane.setViewportView(panel);
	}
}
