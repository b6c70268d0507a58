package unnamed;

import javax.swing.JToolBar;

/**
 * A fixed tool bar of a pane.
 */
public class ButtonBar extends JToolBar
{
	public ButtonBar(int orientation)
	{
		super(orientation);
		// Not floatable, so the bar cannot be dragged out of its pane.
		setFloatable(false);
	}
}
