package unnamed;

import javax.swing.JToolTip;

/**
 * Tooltip of the multi-line tooltip UI: a fixed width, or else a number of columns.
 */
public class MultiLineToolTip extends JToolTip
{
    /**
     * 0 means unset. The UI wraps at columns first, then at fixedWidth, and otherwise shows a
     * single line.
     */
    protected int columns = 0;
    protected int fixedWidth = 0;


    public MultiLineToolTip()
    {
        // Installs the shared MultiLineToolTipUI, whose sizing reads getColumns() and
        // getFixedWidth() from this tooltip.
        updateUI();

    }// end Constructor

    public final void updateUI()
    {
        setUI(MultiLineToolTipUI.createUI(this));

    }// end updateUI

    public final int getColumns()
    {
        return columns;

    }// end getColumns

    public final int getFixedWidth()
    {
        return fixedWidth;

    }// end getFixedWidth

    public final void setFixedWidth(int fixedWidth)
    {
        // Setting a fixed width resets the columns to 0.
        columns = 0;

        this.fixedWidth = fixedWidth;

    }// end setFixedWidth
}
