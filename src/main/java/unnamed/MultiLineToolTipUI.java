package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

// note that this class is a singleton, thus there's only one copy of
// toolTip being shown
class MultiLineToolTipUI extends BasicToolTipUI {
    /**
     * Added on both left and right of the text and counted twice in the width estimate.
     */
    static int padding = 4; // space between text and the border
    /**
     * createUI always returns this one instance, so rendererPane and textArea are shared by all
     * tooltips.
     */
    static MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();
    static JToolTip currentToolTip;

    protected CellRendererPane rendererPane;
    /**
     * Rebuilt on each preferred-size call; paint uses the one from the last call and fails if none
     * has run yet.
     */
    private static JTextArea textArea;

    public MultiLineToolTipUI() {
        super();
    }

    public static final ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    public final void installUI(JComponent c) {
        super.installUI(c);
        currentToolTip = (JToolTip) c;
        rendererPane = new CellRendererPane();
        c.add(rendererPane);
    }

    public final void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.remove(rendererPane);
        // Clearing the shared pane affects every tooltip that uses this instance.
        rendererPane = null;
    }

    public final void paint(Graphics g, JComponent c) {
        Dimension size = c.getSize();
        textArea.setBackground(c.getBackground());
        // Painted inset by one pixel on the top and left.
        rendererPane.paintComponent(g, textArea, c, 1, 1, size.width - 1, size.height - 1, true);
    }

    public final Dimension getPreferredSize(JComponent c) {
        String tipText = ((JToolTip) c).getTipText();
        if (tipText == null) {
            // A tooltip without text takes up no space.
            return new Dimension(0, 0);
        }
        textArea = new JTextArea(tipText);
        textArea.setBorder(BorderFactory.createEmptyBorder(0, padding, 0, padding));
        textArea.setFont(UiFonts.toolTipFont);

        rendererPane.removeAll();
        rendererPane.add(textArea);
        textArea.setWrapStyleWord(true);
        int width = ((MultiLineToolTip) c).getFixedWidth();
        int columns = ((MultiLineToolTip) c).getColumns();
        // A positive column count wraps at that many columns; it takes priority over the width
        // limit.
        if (columns > 0) {
            textArea.setColumns(columns);
            // Resetting the size to zero makes the wrapped preferred size come from the column
            // count alone.
            textArea.setSize(0, 0);
            // enable line wrap to handle multi line tooltip;
            // by default, line wrap is off for JTextArea
            textArea.setLineWrap(true);
            textArea.setSize(textArea.getPreferredSize());
        } else if (width > 0) {
            // enable line wrap to handle multi line tooltip;
            // by default, line wrap is off for JTextArea
            textArea.setLineWrap(true);

            Dimension d = textArea.getPreferredSize();
            Font f = textArea.getFont();
            // Width of the text on a single line plus both paddings; e.g. 300 px of text gives
            // 308.
            int tipTextLength = (int) f.getStringBounds(tipText, new FontRenderContext(f.getTransform(), false, false)).getWidth() + 2 * padding;
            // Capped at the limit, so 308 with a 200 limit becomes 200 and the text wraps.
            d.width = tipTextLength > width ? width : tipTextLength;
            d.height++; // fudge factor
            textArea.setSize(d);
        } else {
            // disable line wrap to display single line tooltip
            textArea.setLineWrap(false);
        }
        Dimension d = textArea.getPreferredSize();
        // One extra pixel each way makes room for the one-pixel paint offset.
        d.height++;
        d.width++;
        return d;
    }

    public final Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public final Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }
}
