/*
 * Swaps the owner's icon label between the pressed and released images as the mouse goes down and
 * up, and on a click switches the owner to the "Computer" view.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IconMouseListener extends MouseAdapter {

	private final MainPanel owner;

	IconMouseListener(MainPanel o) {
		this.owner = o;
	}

	public final void mousePressed(MouseEvent e) {
		owner.iconLabel.setIcon(MainPanel.pressedIcon);
	}

	public final void mouseReleased(MouseEvent e) {
		owner.iconLabel.setIcon(MainPanel.releasedIcon);
	}

	public final void mouseClicked(MouseEvent e) {
		owner.showView("Computer");
	}
}
