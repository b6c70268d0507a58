/*
 * Passes each key-typed event to the owning ScheduleWidget's onKeyTyped; pressed and released keys
 * are ignored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyTypedAdapter extends KeyAdapter {
    private ScheduleWidget owner;

    KeyTypedAdapter(ScheduleWidget owner) {
        this.owner = owner;
    }

    public final void keyTyped(KeyEvent event) {
        owner.onKeyTyped(event);
    }
}
