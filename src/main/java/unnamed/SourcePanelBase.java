/*
 * Builds a pane whose north header holds the title label in the center and the tool bar on the
 * east. The rest of the border layout is left for content.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A titled pane: its icon and title with a tool bar above, its content below.
 */
public class SourcePanelBase extends JPanel
{
	/**
	 * Starts as a single space so the header keeps a text line's height before a title is set.
	 */
	private JLabel titleLabel = new JLabel(" ");
	private JPanel header = new JPanel(new BorderLayout());

	public SourcePanelBase()
	{
		super(new BorderLayout());
		// Pads the title 2 pixels top and bottom and 5 at the sides.
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		header.add(titleLabel, BorderLayout.CENTER);
		super.add(header, BorderLayout.NORTH);
	}

	public final void setToolBar(ButtonBar toolBar)
	{
		// Places the tool bar to the right of the title.
		header.add(toolBar, BorderLayout.EAST);
	}

	public final void setIcon(ImageIcon icon)
	{
		titleLabel.setIcon(icon);
	}

	public final void setTitle(String title)
	{
		titleLabel.setText(title);
	}
}
