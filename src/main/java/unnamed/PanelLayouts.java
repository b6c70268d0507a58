package unnamed;

import java.awt.Component;
import java.awt.Container;

/**
 * Gives a panel and everything in it the standard font of the client's windows.
 */
public class PanelLayouts
{
	/**
	 * Recurses depth-first through every nested container, so all descendants get the font, not
	 * only direct children.
	 */
	public static final void applyStyle(Component component)
	{
		component.setFont(UiFonts.plain);
		if (component instanceof Container)
		{
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++)
				applyStyle(children[i]);
		}
	}
}
