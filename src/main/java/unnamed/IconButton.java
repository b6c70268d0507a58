package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A tool bar button that shows only its icon.
 */
public class IconButton extends JButton
{
	public IconButton(ImageIcon icon)
	{
		super(icon);
		// Not focusable, so clicking it leaves keyboard focus where it was.
		setFocusable(false);
	}
}
