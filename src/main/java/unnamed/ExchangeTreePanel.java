/*
 * Shows the message-store hierarchy from the backup manager as a selectable tree table.
 * Construction aliases the inherited tree table, attaches mouse and expansion handlers, then
 * obtains the backup manager. Only if that succeeds does setupTree build the root from the domain
 * nodes, install the model, renderer and column widths, and expand the first domain. openNode
 * toggles a node's selected flag, and iconForType maps a node type string to one of the static
 * icons.
 */
package unnamed;

import com.ixdaria.afc.microsoft.ExMessageNodes;
import com.ixdaria.afc.microsoft.MSExchangeMessageBackupEvent;
import com.ixdaria.afc.microsoft.MSExchangeMessageBackupManager;
import com.ixdaria.obm.ui.UIRes;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ExchangeTreePanel extends TreePanel
{

	/**
	 * table must be set from treeTable before addMouseHandlers and setupTree run, since both use
	 * it.
	 */
	public ExchangeTreePanel(BackupProfile backupset)
	{
		super(backupset);
		rootNode = null;
		backupManager = null;
		super.scrollPane.getViewport().setBackground(Color.white);
		table = treeTable;
		addMouseHandlers();
		table.getTree().addTreeExpansionListener(new TreeExpansionHandler(this));
		initBackupManager();
	}

	/**
	 * On failure the error text is shown and setupTree is skipped, leaving rootNode null and the
	 * table without this panel's tree model.
	 */
	protected final void initBackupManager()
	{
		try
		{
			backupManager = MSExchangeMessageBackupManager.getInstance(new MSExchangeMessageBackupEvent());
		}
		catch (Exception exception)
		{
			BackupSetUtils.showMessage(getTopLevelAncestor(), exception.getMessage());
			return;
		}
		setupTree();
	}

	/**
	 * Lists the top level with an empty path and keeps only DOMAIN_TYPE nodes, populating each
	 * before adding it under a fresh root. With no manager, or after an exception, the returned
	 * root holds whatever domains were added so far, possibly none.
	 */
	protected final ExchangeNode buildRootNode()
	{
		ExchangeTreeNode root = new ExchangeTreeNode(this);
		if (backupManager == null)
			return root;
		try
		{
			Vector nodes = backupManager.list("");
			for (int i = 0; i < nodes.size(); i++)
			{
				ExMessageNodes.Node node = (ExMessageNodes.Node)nodes.elementAt(i);
				if ("DOMAIN_TYPE".equals(node.getType()))
				{
					String path = node.getPath();
					ExchangeTreeNode domainNode = new ExchangeTreeNode(this, node, domainIcon, path, true, true, false);
					domainNode.populate();
					root.add(domainNode);
				}
			}

		}
		catch (Exception exception)
		{
			BackupSetUtils.showMessage(getTopLevelAncestor(), exception.getMessage());
			return root;
		}
		return root;
	}

	/**
	 * Does nothing for a null node or for a model that is not a TreeTableModel. Otherwise the
	 * whole table is told its data changed, not only the given node.
	 */
	protected final void refreshTableModel(TreeNode treenode)
	{
		if (treenode == null)
			return;
		TableModel model = table.getModel();
		if (model instanceof TreeTableModel)
			((TreeTableModel)model).fireTableDataChanged();
	}

	/**
	 * Exact, case-sensitive match on the type string; null and unknown types get the default icon.
	 * Example: "INBOX" gives the inbox icon, while "Inbox" gives the default.
	 */
	public static final Icon iconForType(String type)
	{
		if (type == null)
			return defaultIcon;
		if ("USR_ITEM_TYPE".equals(type) || "PUBLIC_FILE_TYPE".equals(type))
			return defaultIcon;
		if ("DOMAIN_TYPE".equals(type))
			return domainIcon;
		if ("MBX".equals(type))
			return mailboxStoreIcon;
		if ("Public Folders".equals(type))
			return publicFolderStoreIcon;
		if ("USER_TYPE".equals(type))
			return mailboxIcon;
		if ("PUBLIC_FILE_TYPE".equals(type))
			return defaultIcon;
		if ("CALENDAR".equals(type))
			return calendarIcon;
		if ("CONTACTS".equals(type))
			return contactsIcon;
		if ("DELETED_ITEMS".equals(type))
			return deletedItemsIcon;
		if ("DRAFTS".equals(type))
			return draftsIcon;
		if ("INBOX".equals(type))
			return inboxIcon;
		if ("JOURNAL".equals(type))
			return journalIcon;
		if ("JUNK".equals(type))
			return junkIcon;
		if ("NOTES".equals(type))
			return notesIcon;
		if ("OUTBOX".equals(type))
			return outboxIcon;
		if ("SENT_ITEMS".equals(type))
			return sentItemsIcon;
		if ("TASKS".equals(type))
			return tasksIcon;
		else
			return defaultIcon;
	}

	/**
	 * The four setMinWidth calls need at least four columns in the model. AUTO_RESIZE_OFF keeps
	 * those widths, so a narrow panel scrolls sideways instead of squeezing columns.
	 */
	protected final void setupTree()
	{
		rootNode = buildRootNode();
		table.setTreeModel(new ExchangeTreeModel(this, rootNode));
		table.setTreeRenderer(new TreeCellRendererPanel(this));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getColumnModel().getColumn(0).setMinWidth(200);
		table.getColumnModel().getColumn(1).setMinWidth(125);
		table.getColumnModel().getColumn(2).setMinWidth(125);
		table.getColumnModel().getColumn(3).setMinWidth(125);
		configureTable(table);
		expandFirstChild(rootNode);
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
	}

	/**
	 * Puts the table in the scroll pane and sets its header as the column header view.
	 */
	protected final void configureTable(TreeTable treetable)
	{
		scrollPane.setViewportView(treetable);
		scrollPane.setColumnHeaderView(treetable.getTableHeader());
	}

	protected final String getUnsupportedMessage()
	{
		return UIRes.bundle.getString("M_ERR_UNSUPPORTED_ITEM");
	}

	/**
	 * Flips the node's selected flag and repaints so the change shows at once.
	 */
	protected final void openNode(ExchangeNode node)
	{
		node.setSelected(!node.isSelected());
		table.repaint();
	}

	/**
	 * Left empty: this panel keeps no separate contents to clear.
	 */
	protected final void clearContents()
	{
	}

	protected final void addMouseHandlers()
	{
		table.addMouseListener(new TreeMouseListener(this));
	}

	/**
	 * Only the first child of the given node is expanded; when called with the root this is the
	 * first domain. Nothing happens for null or a childless node.
	 */
	protected final void expandFirstChild(ExchangeNode treenode)
	{
		if (treenode == null || treenode.getChildCount() <= 0)
			return;
		javax.swing.tree.DefaultMutableTreeNode firstChild = (ExchangeNode)treenode.getFirstChild();
		table.getTree().expandPath(new TreePath(firstChild.getPath()));
	}

	/**
	 * Disables the tree and shows a wait cursor, and enableTree reverses both, so the two calls
	 * should be paired. Both return quietly when the table has no tree.
	 */
	protected final void disableTree()
	{
		if (table.getTree() == null)
		{
			return;
		} else
		{
			table.getTree().setEnabled(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			return;
		}
	}

	protected final void enableTree()
	{
		if (table.getTree() == null)
		{
			return;
		} else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			table.getTree().setEnabled(true);
			return;
		}
	}

	/**
	 * The context menu and the item labels come from the UI resource bundle at construction.
	 */
	protected NodePopupMenu folderMenu = new NodePopupMenu(this);
	protected JMenuItem renameItem = new JMenuItem(UIRes.bundle.getString("B_RENAME"));
	protected JMenuItem addItem = new JMenuItem(UIRes.bundle.getString("B_ADD"));
	protected JMenuItem removeItem = new JMenuItem(UIRes.bundle.getString("B_REMOVE"));
	protected JMenuItem showItem = new JMenuItem(UIRes.bundle.getString("B_SHOW"));
	protected JMenuItem hideItem = new JMenuItem(UIRes.bundle.getString("B_HIDE"));
	protected ExchangeNode rootNode;
	protected TreeTable table;
	protected MSExchangeMessageBackupManager backupManager;
	/**
	 * Icons load from the classpath /image folder when the class initializes; iconForType picks
	 * among them.
	 */
	protected static final Icon defaultIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_default.gif"));
	protected static final Icon domainIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_Domain.gif"));
	protected static final Icon mailboxStoreIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_MailboxStore.gif"));
	protected static final Icon publicFolderStoreIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_PublicFolderStore.gif"));
	protected static final Icon mailboxIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_Mailbox.gif"));
	protected static final Icon calendarIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fCalendar.gif"));
	protected static final Icon contactsIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fContacts.gif"));
	protected static final Icon deletedItemsIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fDeletedItems.gif"));
	protected static final Icon draftsIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fDrafts.gif"));
	protected static final Icon inboxIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fInbox.gif"));
	protected static final Icon journalIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fJournal.gif"));
	protected static final Icon junkIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fJunkE-mail.gif"));
	protected static final Icon notesIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fNotes.gif"));
	protected static final Icon outboxIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fOutbox.gif"));
	protected static final Icon sentItemsIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fSentItems.gif"));
	protected static final Icon tasksIcon = new ImageIcon(ExchangeTreePanel.class.getResource("/image/node_exm_fTasks.gif"));

}
