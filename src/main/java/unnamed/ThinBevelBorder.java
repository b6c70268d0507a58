/*
 * Paints a one-pixel gray rectangle just inside the bounds and a white one shifted one pixel up
 * and left, so the white lines fall outside the top and left edges.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

class ThinBevelBorder extends AbstractBorder
{
    public ThinBevelBorder()
    {
    }

    public final void paintBorder(Component c, Graphics g, int x, int y, int width,
                                  int height)
    {
        g.setColor(Color.gray);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(Color.white);
        g.drawRect(x - 1, y - 1, width,
                   height);
    }
}
