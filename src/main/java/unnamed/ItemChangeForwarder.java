/*
 * Item listener that hands each item state change event unchanged to its OptionPanel's
 * onItemStateChanged.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeForwarder implements ItemListener {
    private OptionPanel owner;

    ItemChangeForwarder(OptionPanel owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent ev) {
        owner.onItemStateChanged(ev);
    }
}
