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
            owner.weekDayPanel.setEnabled(false);
            owner.monthlyPanel.setEnabled(false);
            owner.customField.setEnabled(false);

        }
        
    }// end itemStateChanged

}// end class ItemDisablingListener
