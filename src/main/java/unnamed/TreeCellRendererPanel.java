/*
 * Renders each tree row as a horizontal strip: a check box, a node icon and a text label,
 * separated by 2-pixel struts. The same panel is reused for every row.
 * getTreeCellRendererComponent reconfigures its children from the row's ExchangeNode and returns
 * the panel itself, so each row must be painted before the next one is requested. Disabled nodes
 * get a white-tinted icon and disabled text.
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

class TreeCellRendererPanel extends JPanel implements TreeCellRenderer {
    protected CheckBoxLabel checkBox;
    protected JLabel iconLabel;
    protected TreeCellLabel textLabel;

    private final TreePanel treePanel;

    public TreeCellRendererPanel(TreePanel owner) {
        super();
        treePanel = owner;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(checkBox = new CheckBoxLabel());
        // The 1-pixel empty border adds to the check box's own padded size on every side.
        checkBox.setBorder(new EmptyBorder(1, 1, 1, 1));
        add(Box.createHorizontalStrut(2));
        add(iconLabel = new TreeIconLabel(this));
        add(Box.createHorizontalStrut(2));
        add(textLabel = new TreeCellLabel());
        // A non-opaque text label lets the panel's background show through behind the text.
        textLabel.setOpaque(false);
    }

    public final Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        ExchangeNode node = (ExchangeNode) value;
        // The text comes from the tree held by the owner's tree table rather than from the tree
        // argument, although the font below is taken from the argument.
        String stringValue = treePanel.treeTable.getTree().convertValueToText(value, selected, expanded, leaf, row, hasFocus);

        if (node.isCheckable()) {
            // Adding at index 0 puts the check box back at the front if an earlier row removed it;
            // Swing first removes a component from its current parent, so the box is never added
            // twice.
            add(checkBox, 0);
            checkBox.setCheckState(node.getCheckState());
        } else {
            // Rows that cannot be checked drop the box entirely, so their icon shifts to the left
            // edge.
            remove(checkBox);
        }

        Icon icon = node.getNodeIcon();
        if (node.isDisabled()) {
            // A new tinted wrapper around the node's icon is built on every call for a disabled
            // node.
            icon = new TintedIcon(icon);
            ((TintedIcon) icon).setTint(Color.white);
        }

        iconLabel.setIcon(icon);

        if (selected) {
            // Selected rows get a white highlight and every other row clears it, so a highlight
            // from an earlier selected row does not carry over.
            textLabel.setHighlightColor(Color.white);
        } else {
            textLabel.clearHighlightColor();
        }

        textLabel.setFont(tree.getFont());
        textLabel.setText(stringValue);
        textLabel.setEnabled(!node.isDisabled());
        textLabel.setFocused(hasFocus);
        textLabel.setSelected(selected);
        // Returns this same panel for every row, with its children now set for the current node.
        return this;
    }

    /**
     * Width adds the check box, icon and text widths plus 4 for the two struts, and height is the
     * tallest of the three; e.g. check box 17x17, icon 16x16 and text 80x18 give 117x18.
     */
    public final Dimension getPreferredSize() {
        Dimension checkBoxSize = checkBox.getPreferredSize();
        Dimension iconSize = iconLabel.getPreferredSize();
        Dimension textSize = textLabel.getPreferredSize();
        int height = iconSize.height > checkBoxSize.height ?
                iconSize.height : checkBoxSize.height;

        height = textSize.height > height ?
                textSize.height : height;
        int width = checkBoxSize.width + iconSize.width + textSize.width + 4;
        return new Dimension(width, height);
    }

    public final void setBackground(Color color) {
        // Look-and-feel colours arrive as ColorUIResource and are replaced by null, so the panel
        // takes its parent's background; a plain Color set directly is kept.
        if (color instanceof ColorUIResource) {
            color = null;
        }
        super.setBackground(color);
    }
}
