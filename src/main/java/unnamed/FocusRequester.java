/*
 * When the listened-to component gains focus, hands focus straight to the panel's focusComponent.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRequester extends FocusAdapter {
    private final ParentPanel panel;

    FocusRequester(ParentPanel panel) {
        this.panel = panel;
    }

    public final void focusGained(FocusEvent evt) {
        panel.focusComponent.requestFocus();
    }
}
