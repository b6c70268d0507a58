/*
 * Shows one of five check-box images as a centered label icon, chosen by an integer passed to
 * setCheckState. The images are loaded once from the classpath and shared by every instance, and
 * the constructor starts each label in state 0, the white unchecked image.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CheckBoxLabel extends JLabel {
    private static final Icon greenCheckedIcon = new ImageIcon(CheckBoxLabel.class.getResource("/image/boxGChecked.gif"));

    private static final Icon greenUncheckedIcon = new ImageIcon(CheckBoxLabel.class.getResource("/image/boxGUnchecked.gif"));

    private static final Icon whiteCheckedIcon = new ImageIcon(CheckBoxLabel.class.getResource("/image/boxWChecked.gif"));

    private static final Icon whiteUncheckedIcon = new ImageIcon(CheckBoxLabel.class.getResource("/image/boxWUnchecked.gif"));

    private static final Icon disabledIcon = new ImageIcon(CheckBoxLabel.class.getResource("/image/boxDisabled.gif"));

    public CheckBoxLabel() {
        super();
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        setCheckState(0);
    }

    /**
     * Pads the label's own preferred size by 2 pixels in width and 4 in height; for example, a
     * label reporting 13x13 gets 15x17.
     */
    public final Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width += 2;
        dim.height += 4;
        return dim;
    }

    /**
     * States 0 and 1 pick the white unchecked and checked images, 2 and 3 the green ones, and 4
     * the disabled image; any other value leaves the current icon as it was.
     */
    public final void setCheckState(int state) {
        switch (state) {
            case 0:
                setIcon(whiteUncheckedIcon);
                break;
            case 1:
                setIcon(whiteCheckedIcon);
                break;
            case 2:
                setIcon(greenUncheckedIcon);
                break;
            case 3:
                setIcon(greenCheckedIcon);
                break;
            case 4:
                setIcon(disabledIcon);
        }
    }
}
