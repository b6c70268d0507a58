package unnamed;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The rows of a tree table: one for each row the tree shows, holding its node.
 */
public class TreeTableModel extends AbstractTableModel
{
	private final JTree tree;

	TreeTableModel(JTree tree)
	{
		this.tree = tree;
	}

	public int getRowCount()
	{
		// The rows follow the tree's visible rows, so the children of a collapsed node have no
		// table rows.
		return tree.getRowCount();
	}

	public int getColumnCount()
	{
		return 1;
	}

	public Class getColumnClass(int column)
	{
		return TreeModel.class;
	}

	public Object getValueAt(int row, int column)
	{
		TreePath path = tree.getPathForRow(row);
		// Null for a row past the tree's last visible row.
		return path == null ? null : path.getLastPathComponent();
	}
}
