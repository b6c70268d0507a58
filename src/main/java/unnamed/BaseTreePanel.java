package unnamed;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeModel;

/**
 * A panel with the tree of a backup set's sources; the subclass builds the root.
 */
public class BaseTreePanel extends JPanel
{
	protected BackupProfile profile;
	/**
	 * The constructor sets both fields to the same object.
	 */
	protected BackupProfile backupSet;
	protected JScrollPane scrollPane = new JScrollPane();
	protected JTree tree;
	protected TreeTable selector;

	public BaseTreePanel(BackupProfile profile)
	{
		super(new BorderLayout());
		this.profile = profile;
		this.backupSet = profile;
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * The tree in a tree table; a click on a check box or the space key ticks or clears the
	 * selected rows.
	 */
	protected void loadDatabases()
	{
		// Each call builds a new table, listeners and root, so refresh replaces the whole previous
		// view.
		selector = new TreeTable();
		selector.setTreeModel(new DefaultTreeModel(createRootNode()));
		selector.setTableHeader(null);
		tree = selector.getTree();
		final TreeCellPanel renderer = new TreeCellPanel(this);
		selector.setTreeRenderer(renderer);
		final ItemAction action = new ItemAction(this, "select");
		selector.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "select");
		selector.getActionMap().put("select", action);
		selector.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// rowAtPoint gives -1 below the last row; getRowBounds then returns null and the
				// click is ignored.
				Rectangle bounds = tree.getRowBounds(selector.rowAtPoint(e.getPoint()));
				if (bounds != null && e.getX() < bounds.x + renderer.checkBox.getPreferredSize().width)
					action.actionPerformed(null);
			}
		});
		scrollPane.setViewportView(selector);
	}

	/**
	 * Each checkable node flips on its own, so a mixed selection is inverted, not made uniform.
	 */
	final void processSelection(Vector nodes)
	{
		for (int i = 0; i < nodes.size(); i++)
		{
			ExchangeNode node = (ExchangeNode) nodes.get(i);
			if (node.isCheckable())
				node.setSelected(!node.isSelected());
		}
		selector.repaint();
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
		// Null by default; subclasses override this to supply the root.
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
