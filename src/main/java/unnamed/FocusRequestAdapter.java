package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRequestAdapter extends FocusAdapter {
    private final ParentPanel owner;

    FocusRequestAdapter(ParentPanel owner) {
        this.owner = owner;
    }

    /**
     * Passes focus on to the owner's focusComponent whenever this component gains focus.
     */
    public final void focusGained(FocusEvent event) {
        owner.focusComponent.requestFocus();
    }
}
