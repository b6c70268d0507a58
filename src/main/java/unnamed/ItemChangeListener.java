/*
 * Forwards every item state change to the owning OptionPanel's onItemStateChanged, passing the
 * event unchanged.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
    private OptionPanel owner;

    ItemChangeListener(OptionPanel owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent event) {
        owner.onItemStateChanged(event);
    }
}
