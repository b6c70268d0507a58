package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key-typed events to the owner panel.
 */
class KeyTypedAdapter extends KeyAdapter {
    private KeyInputPanel owner;

    KeyTypedAdapter(KeyInputPanel owner) {
        this.owner = owner;
    }

    public final void keyTyped(KeyEvent event) {
        owner.onKeyTyped(event);
    }
}
