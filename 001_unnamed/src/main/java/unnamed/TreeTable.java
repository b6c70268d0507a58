package unnamed;

import java.awt.Dimension;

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
		setDefaultRenderer(TreeModel.class, tree);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setRowHeight(18);
		tree.setRowHeight(18);
	}

	public final JTree getTree()
	{
		return tree;
	}

	public final void setTreeModel(TreeModel model)
	{
		tree.setModel(model);
		((TreeTableModel) getModel()).fireTableDataChanged();
	}

	public final void setTreeRenderer(TreeCellRenderer renderer)
	{
		tree.setCellRenderer(renderer);
	}
}
