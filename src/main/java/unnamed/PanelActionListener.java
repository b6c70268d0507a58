package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the owning panel's handleAction, ignoring the event itself.
 */
class PanelActionListener implements ActionListener
{

    private final OptionPanel owner;
    
    PanelActionListener(OptionPanel owner)
    {
        this.owner = owner;

    }// end PanelActionListener Constructor

    /**
     * Forwards the action to the owning panel.
     */
    public final void actionPerformed(ActionEvent event)
    {
        owner.handleAction();
        
    }// end actionPerformed

}// end class PanelActionListener
