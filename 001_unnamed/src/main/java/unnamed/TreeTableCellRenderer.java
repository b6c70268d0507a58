package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

public class TreeTableCellRenderer extends JTree
   implements TableCellRenderer
{

	private final TreeTable treeTable;

	public TreeTableCellRenderer(TreeTable treetable)
	{
		treeTable = treetable;
	}

	public final void setBounds(int i, int j, int k, int l)
	{
		super.setBounds(i, 0, k, treeTable.getHeight());
	}

	public final void paint(Graphics g)
	{
		g.translate(0, -visibleRow * getRowHeight());
		super.paint(g);
	}

	public final Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int i, int j)
	{
		if (isSelected)
			setBackground(jtable.getSelectionBackground());
		else
			setBackground(jtable.getBackground());
		visibleRow = i;
		return this;
	}

	protected int visibleRow;
}
