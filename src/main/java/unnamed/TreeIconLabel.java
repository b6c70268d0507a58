package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

/**
 * The node icon of a tree row, on the background of the row panel that holds it.
 */
class TreeIconLabel extends JLabel
{
	private final Component row;

	TreeIconLabel(Component row)
	{
		this.row = row;
	}

	/**
	 * The icon takes the row panel's background, so a selected row's colour reaches the icon too.
	 * With no row, the label's own background is used.
	 */
	public final Color getBackground()
	{
		return row == null ? super.getBackground() : row.getBackground();
	}
}
