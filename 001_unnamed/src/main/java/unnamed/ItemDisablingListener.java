package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Disables three controls of the owning panel when the item gets selected.
 */
class ItemDisablingListener implements ItemListener
{

    private final ScheduleWidget owner;

    ItemDisablingListener(ScheduleWidget owner)
    {
        this.owner = owner;
        
    }// end ItemDisablingListener Constructor
    
    public final void itemStateChanged(ItemEvent e)
    {
        // Only selection disables the controls; deselection leaves them disabled, so re-enabling
        // must be done elsewhere.
        if(e.getStateChange() == ItemEvent.SELECTED)
        {
            owner.firstControl.setEnabled(false);
            owner.secondControl.setEnabled(false);
            owner.thirdControl.setEnabled(false);

        }
        
    }// end itemStateChanged

}// end class ItemDisablingListener
