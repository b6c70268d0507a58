package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards a mouse click to the button of the owning view.
 */
class ButtonClickAdapter extends MouseAdapter
{

    private final ParentPanel owner;


    /**
     * @param panelview the parent panelview
     */
    ButtonClickAdapter(ParentPanel panelview)
    {
        owner = panelview;

    }// end ButtonClickAdapter Constructor

    /**
     * @param e the mouse event
     */
    public final void mouseClicked(MouseEvent e)
    {
        // Any click on the watched component presses the owner's action button, firing its action
        // listeners.
        owner.actionButton.doClick();
            
    }// end mouseClicked
        
}// end class ButtonClickAdapter
