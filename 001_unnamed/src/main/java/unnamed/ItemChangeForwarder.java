package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes every item event straight on to its owner.
 */
class ItemChangeForwarder implements ItemListener {
    private ItemHandler owner;

    ItemChangeForwarder(ItemHandler owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent ev) {
        owner.onItemChanged(ev);
    }
}
