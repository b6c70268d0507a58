package unnamed;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * A table whose tree column is drawn by one JTree, row for row.
 */
public class TreeTable extends JTable
{
	protected TreeTableCellRenderer tree;

	public TreeTable()
	{
		tree = new TreeTableCellRenderer(this);
		setModel(new TreeTableModel(tree));
		// The single column reports TreeModel as its class, so this renderer draws every cell.
		setDefaultRenderer(TreeModel.class, tree);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		// Table and tree row heights must stay equal, or the tree rows drift away from the table
		// rows.
		setRowHeight(18);
		tree.setRowHeight(18);
	}

	public final JTree getTree()
	{
		return tree;
	}

	/**
	 * The node of the selected row, or null.
	 */
	public final Object getCurrent()
	{
		int row = getSelectedRow();
		return row < 0 ? null : getValueAt(row, 0);
	}

	/**
	 * The nodes of the selected rows.
	 */
	public final Vector getSelection()
	{
		Vector nodes = new Vector();
		int[] rows = getSelectedRows();
		// Nodes are returned in table row order, not in the order they were selected.
		for (int i = 0; i < rows.length; i++)
			nodes.add(getValueAt(rows[i], 0));
		return nodes;
	}

	public final void setTreeModel(TreeModel model)
	{
		// The table re-reads its rows only after this notice.
		tree.setModel(model);
		((TreeTableModel) getModel()).fireTableDataChanged();
	}

	public final void setTreeRenderer(TreeCellRenderer renderer)
	{
		tree.setCellRenderer(renderer);
	}
}
