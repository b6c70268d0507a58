/*
 * JTree used as the renderer for a tree table's tree column. It is always sized to the whole
 * table's height, and before each paint it shifts upward so only the row being rendered shows.
 */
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

	public TreeTableCellRenderer(TreeTable table)
	{
		treeTable = table;
	}

	public final void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, 0, width, treeTable.getHeight());
	}

	public final void paint(Graphics g)
	{
		// Example: row 3 with 16-pixel rows translates by -48, so that row lands at y 0.
		g.translate(0, -visibleRow * getRowHeight());
		super.paint(g);
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (isSelected)
			setBackground(table.getSelectionBackground());
		else
			setBackground(table.getBackground());
		visibleRow = row;
		return this;
	}

	protected int visibleRow;
}
