package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes a click on the OK button on to its MessageFrame.
 */
class OkMouseListener extends MouseAdapter
{
	private MessageFrame frame;

	OkMouseListener(MessageFrame frame)
	{
		this.frame = frame;
	}

	public void mouseClicked(MouseEvent event)
	{
		// A click needs a press and a release at one spot; activating OK from the keyboard does
		// not come through here.
		frame.onOkMouse(event);
	}
}
