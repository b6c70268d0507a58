package unnamed;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The source tree of a backup set over the local file system: folders are read when first
 * expanded, a click on a check box selects or clears a path of the set, and a right click on a
 * folder opens its menu.
 */
public class TreePanel extends BaseTreePanel implements ExpandableTreePanel
{
	protected TreeTable treeTable = new TreeTable();
	/**
	 * This refers to the same table object as treeTable; there are two names for one table.
	 */
	protected TreeTable controller = treeTable;
	protected NodePopupMenu nodeMenu = new NodePopupMenu(this);
	private TreeCellRendererPanel renderer = new TreeCellRendererPanel(this);

	public TreePanel(BackupProfile backupSet)
	{
		super(backupSet);
		tree = treeTable.getTree();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeExpansionListener(new TreeExpansionHandler(this));
		// The forwarder makes onTreeExpanded re-read the table rows after every expansion.
		tree.addTreeExpansionListener(new TreeExpansionForwarder(this));
		treeTable.setTreeRenderer(renderer);
		treeTable.setTableHeader(null);
		treeTable.setFillsViewportHeight(true);
		treeTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				onClick(e);
			}
		});
		// Space ticks or clears the check box of the selected row through the select action.
		treeTable.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "select");
		treeTable.getActionMap().put("select", new ControllerAction(this, "select"));
		scrollPane.setViewportView(treeTable);
		loadDatabases();
	}

	protected void loadDatabases()
	{
		// The flag makes the model ask each node whether it allows children, so a folder not yet
		// read still shows as expandable.
		treeTable.setTreeModel(new DefaultTreeModel(createRootNode(), true));
	}

	/**
	 * The volume roots of this computer under a hidden root.
	 */
	protected ExchangeNode buildRootNode()
	{
		// The root row is hidden, so its file and name are never displayed.
		ExchangeNode root = new ExchangeNode(this, new File(""), null, "", true, false);
		String[] roots = RootPathUtil.getVolumeRoots();
		for (int i = 0; i < roots.length; i++)
			root.add(new ExchangeNode(this, new File(roots[i]), UIManager.getIcon("Tree.closedIcon"), roots[i], true, true));
		return root;
	}

	/**
	 * The folder's entries, folders first, as the backup walk orders them.
	 */
	final void loadChildren(ExchangeNode node)
	{
		// listFiles returns null for a folder that cannot be read or for a path that is not a
		// folder. The node then stays without children.
		File[] files = node.getFile().listFiles();
		if (files == null)
			return;
		// The array is sorted in place before any node is added, so child order follows the
		// comparator.
		Arrays.sort(files, FileEntry.comparator);
		for (int i = 0; i < files.length; i++)
		{
			// Folders get the closed-folder icon; files get an icon chosen for each file.
			boolean dir = files[i].isDirectory();
			node.add(new ExchangeNode(this, files[i], dir ? UIManager.getIcon("Tree.closedIcon") : FileIcons.getIconForFile(files[i]), files[i].getName(), dir, true));
		}
	}

	public final void onTreeExpanded(TreeExpansionEvent event)
	{
		((TreeTableModel) treeTable.getModel()).fireTableDataChanged();
	}

	protected final void beginBusy()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	protected final void endBusy()
	{
		setCursor(Cursor.getDefaultCursor());
	}

	private final void onClick(MouseEvent e)
	{
		// rowAtPoint gives -1 outside every row, and getPathForRow then gives null.
		TreePath path = tree.getPathForRow(treeTable.rowAtPoint(e.getPoint()));
		if (path == null)
			return;
		ExchangeNode node = (ExchangeNode) path.getLastPathComponent();
		// The label bounds split the row into zones. Left of x is the handle, and the next
		// check-box width is the box. For x=40 and a 20-pixel box, clicks from 40 to 59 tick it.
		Rectangle bounds = tree.getPathBounds(path);
		if (SwingUtilities.isRightMouseButton(e))
		{
			nodeMenu.setNode(node);
			nodeMenu.show(treeTable, e.getX(), e.getY());
		}
		else if (e.getX() < bounds.x || e.getClickCount() == 2)
		{
			// Expansion changes the row count, so the table re-reads its rows after the toggle.
			if (tree.isExpanded(path))
				tree.collapsePath(path);
			else
				tree.expandPath(path);
			((TreeTableModel) treeTable.getModel()).fireTableDataChanged();
		}
		else if (e.getX() < bounds.x + renderer.checkBox.getPreferredSize().width)
			select(node);
	}

	/**
	 * Ticks or clears the check box of the node, as a click on it does.
	 */
	final void select(Object current)
	{
		ExchangeNode node = (ExchangeNode) current;
		// Current is null when no row is selected; the table still repaints.
		if (node != null && node.isCheckable())
			node.setSelected(!node.isSelected());
		treeTable.repaint();
	}
}
