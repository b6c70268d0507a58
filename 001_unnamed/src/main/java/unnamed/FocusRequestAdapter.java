package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRequestAdapter extends FocusAdapter {
    private final FocusForwardingPanel owner;

    FocusRequestAdapter(FocusForwardingPanel owner) {
        this.owner = owner;
    }

    /**
     * Passes focus on to the owner's focusTarget whenever this component gains focus.
     */
    public final void focusGained(FocusEvent event) {
        owner.focusTarget.requestFocus();
    }
}
