/*
 * Passes every item event unchanged to the OptionPanel's onItemStateChanged.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarder implements ItemListener {

	private OptionPanel target;

	ItemForwarder(OptionPanel target) {
		this.target = target;
	}

	public final void itemStateChanged(ItemEvent e) {
		target.onItemStateChanged(e);
	}
}
