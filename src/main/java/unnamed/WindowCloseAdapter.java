/*
 * Passes the window-closing event to the owning StatusBarFrame's onWindowClosing; other window
 * events keep WindowAdapter's empty defaults.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    private StatusBarFrame owner;

    WindowCloseAdapter(StatusBarFrame owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent event) {
        owner.onWindowClosing(event);
    }
}
