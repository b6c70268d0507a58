package unnamed;

import javax.swing.JPanel;

/**
 * The content of a ConfigDialog.
 */
public abstract class Widget extends JPanel
{
	/**
	 * Takes the values into the backup set; false keeps the dialog open.
	 */
	public abstract boolean save();
}
