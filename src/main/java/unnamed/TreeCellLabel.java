/*
 * Tree row label that paints its own selection background and focus frame in the look and feel's
 * tree colours, driven by two flags that are set before each paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The text of a tree row, with the tree's selection background and focus frame.
 */
class TreeCellLabel extends JLabel
{
	private boolean selected;
	private boolean focused;

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public final void setFocused(boolean focused)
	{
		this.focused = focused;
	}

	public final void setHighlightColor(Color color)
	{
		setForeground(color);
	}

	public final void clearHighlightColor()
	{
		setForeground(UIManager.getColor("Tree.textForeground"));
	}

	protected final void paintComponent(Graphics g)
	{
		if (selected)
		{
			// Filled before the text is painted so the label draws over it.
			g.setColor(UIManager.getColor("Tree.selectionBackground"));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
		if (focused)
		{
			g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
			// Width and height minus one keep the frame's right and bottom edges inside the label.
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}
}
