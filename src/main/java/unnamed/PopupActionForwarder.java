/*
 * Turns every action event into a call to NodePopupMenu.handleAction; the event itself is not
 * passed on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupActionForwarder implements ActionListener {
	
	private final NodePopupMenu target;
	
	PopupActionForwarder(NodePopupMenu target) {
		this.target = target;
	}

	public final void actionPerformed(ActionEvent e) {
		target.handleAction();
	}
}
