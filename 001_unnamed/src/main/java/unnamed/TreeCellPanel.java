package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders each tree row as a horizontal strip of check box, icon and text, reusing this one panel
 * for every row.
 */
class TreeCellPanel
    extends JPanel
    implements TreeCellRenderer
{
    protected CheckBoxLabel expanderPanel;
    protected JLabel iconLabel;
    protected TreeCellLabel textLabel;
    private final BaseTreePanel owner;

    public TreeCellPanel(BaseTreePanel baseTreePanel)
    {
        owner = baseTreePanel;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(expanderPanel = new CheckBoxLabel());
        expanderPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
        add(Box.createHorizontalStrut(2));
        iconLabel = new TreeIconLabel(this);
        add(iconLabel);
        add(Box.createHorizontalStrut(2));
        add(textLabel = new TreeCellLabel());
    }

    /**
     * Expects every tree value to be an ExchangeNode; any other value fails the cast.
     */
    public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean flag,
                                                  boolean flag1, boolean flag2, int i,
                                                  boolean flag3)
    {
        String s = owner.tree.convertValueToText(obj, flag, flag1, flag2, i, flag3);
        boolean flag4 = ( (ExchangeNode) obj).isCheckable();
        boolean flag5 = ( (ExchangeNode) obj).isDisabled();
        if (flag4)
        {
            // The check box is re-added at index 0 or removed on each call because the same panel
            // renders checkable and plain rows alike.
            add(expanderPanel, 0);
            expanderPanel.setCheckState( ( (ExchangeNode) obj).getCheckState());
        }
        else
        {
            remove(expanderPanel);
        }
        Icon icon = ( (ExchangeNode) obj).getNodeIcon();
        // Grayed nodes get a white-tinted copy of their icon and disabled text.
        if (flag5)
        {
            icon = new TintedIcon(icon);
            ( (TintedIcon) icon).setTint(Color.white);
        }
        iconLabel.setIcon(icon);
        textLabel.setFont(jtree.getFont());
        textLabel.setText(s);
        textLabel.setEnabled(!flag5);
        textLabel.setFocused(flag3);
        textLabel.setSelected(flag);
        return this;
    }

    public final Dimension getPreferredSize()
    {
        // Width sums the three measured sizes plus 4 for the two 2-pixel struts, so 17 + 16 + 60
        // gives 97; height is the tallest of the three.
        Dimension dimension = expanderPanel.getPreferredSize();
        Dimension dimension1 = iconLabel.getPreferredSize();
        Dimension dimension2 = textLabel.getPreferredSize();
        int i = (dimension1.height > dimension.height ? dimension1.height : dimension.
                 height);
        i = (dimension2.height > i ? dimension2.height : i);
        int j = dimension.width + dimension1.width + dimension2.width + 4;
        return new Dimension(j, i);
    }

    public final void setBackground(Color color)
    {
        // UI-default colors become null so the panel takes its background from its parent and only
        // explicitly set colors paint.
        if (color instanceof ColorUIResource)
        {
            color = null;
        }
        super.setBackground(color);
    }
}
