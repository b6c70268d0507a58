package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes item state changes to the owner panel.
 */
class ItemChangeListener implements ItemListener {
    private ItemSelectionPanel owner;

    ItemChangeListener(ItemSelectionPanel owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent event) {
        owner.onItemStateChanged(event);
    }
}
