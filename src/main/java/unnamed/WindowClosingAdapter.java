/*
 * Forwards each window-closing event unchanged to the owning frame's handleWindowClosing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter
{   
    private MainFrame owner;

    WindowClosingAdapter(MainFrame owner)
    {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e)
    {
        owner.handleWindowClosing(e);
    }
}
