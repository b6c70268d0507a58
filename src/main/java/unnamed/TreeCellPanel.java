/*
 * Renders each tree node as a row made of an optional check box, an icon and a text label, with
 * this one panel reused for every cell. The text comes from the owner's tree, while the check
 * state, icon and disabled flag come from the node. getPreferredSize adds up the three parts
 * itself instead of relying on the layout.
 */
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

class TreeCellPanel
    extends JPanel
    implements TreeCellRenderer
{
    protected CheckBoxLabel checkBox;
    protected JLabel iconLabel;
    protected TreeCellLabel textLabel;
    private final BaseTreePanel owner;

    public TreeCellPanel(BaseTreePanel baseTreePanel)
    {
        owner = baseTreePanel;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // The check box is added first so it sits at index 0, the position it is re-added to for
        // checkable nodes.
        add(checkBox = new CheckBoxLabel());
        checkBox.setBorder(new EmptyBorder(1, 1, 1, 1));
        add(Box.createHorizontalStrut(2));
        iconLabel = new TreeIconLabel(this);
        add(iconLabel);
        add(Box.createHorizontalStrut(2));
        add(textLabel = new TreeCellLabel());
    }

    /**
     * Expects every tree value to be an ExchangeNode; any other value fails the cast.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
        // The text is converted by owner.tree, not by the tree argument.
        String text = owner.tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        boolean checkable = ( (ExchangeNode) value).isCheckable();
        boolean disabled = ( (ExchangeNode) value).isDisabled();
        if (checkable)
        {
            // Because the same panel renders every row, the check box is added or removed on each
            // call; adding a child the panel already holds moves it instead of duplicating it.
            add(checkBox, 0);
            checkBox.setCheckState( ( (ExchangeNode) value).getCheckState());
        }
        else
        {
            remove(checkBox);
        }
        Icon icon = ( (ExchangeNode) value).getNodeIcon();
        if (disabled)
        {
            // A disabled node's icon is wrapped in a TintedIcon with a white tint instead of being
            // replaced.
            icon = new TintedIcon(icon);
            ( (TintedIcon) icon).setTint(Color.white);
        }
        iconLabel.setIcon(icon);
        textLabel.setFont(tree.getFont());
        textLabel.setText(text);
        textLabel.setEnabled(!disabled);
        textLabel.setFocused(hasFocus);
        textLabel.setSelected(selected);
        // Returns this shared panel, so the caller must paint it before the next cell is rendered.
        return this;
    }

    public final Dimension getPreferredSize()
    {
        // Width sums the three measured sizes plus 4 for the two 2-pixel struts, so 17 + 16 + 60
        // gives 97; height is the tallest of the three.
        Dimension checkBoxSize = checkBox.getPreferredSize();
        // The check box width is counted even when it was removed for a non-checkable node.
        Dimension iconSize = iconLabel.getPreferredSize();
        Dimension textSize = textLabel.getPreferredSize();
        int height = (iconSize.height > checkBoxSize.height ? iconSize.height : checkBoxSize.
                 height);
        height = (textSize.height > height ? textSize.height : height);
        int width = checkBoxSize.width + iconSize.width + textSize.width + 4;
        return new Dimension(width, height);
    }

    public final void setBackground(Color color)
    {
        if (color instanceof ColorUIResource)
        {
            // Look-and-feel default backgrounds are replaced with null, so the panel takes its
            // parent's background instead.
            color = null;
        }
        super.setBackground(color);
    }
}
