/*
 * Makes the icon label act as a button: pressing and releasing swap its pressed and released
 * images, and a click opens the Applications page.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IconMouseAdapter extends MouseAdapter
{
    private final MainPanel owner;

    IconMouseAdapter(MainPanel owner) {this.owner = owner;}

    public final void mouseClicked (MouseEvent e) {
        owner.showPage("Applications");
    }

    public final void mousePressed (MouseEvent e) {
        owner.iconLabel.setIcon(MainPanel.pressedIcon);
    }

    public final void mouseReleased(MouseEvent e) {
        owner.iconLabel.setIcon(MainPanel.releasedIcon);
    }
}
