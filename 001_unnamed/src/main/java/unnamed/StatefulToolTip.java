package unnamed;

import javax.swing.JToolTip;

/**
 * Tooltip that keeps a position and offset for the multi-line tooltip UI.
 */
public class StatefulToolTip extends JToolTip
{
    protected int position = 0;
    protected int offset = 0;


    public StatefulToolTip()
    {
        updateUI();

    }// end Constructor

    public final void updateUI()
    {
        setUI(MultiLineToolTipUI.createUI(this));

    }// end updateUI

    public final int getPosition()
    {
        return position;

    }// end getPosition

    public final int getOffset()
    {
        return offset;

    }// end getOffset

    public final void setOffset(int offset)
    {
        // Changing the offset resets the position to 0.
        position = 0;

        this.offset = offset;

    }// end setOffset
}
