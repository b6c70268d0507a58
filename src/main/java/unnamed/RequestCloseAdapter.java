package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the window-closing event to requestClose on the window instead of closing it directly.
 */
class RequestCloseAdapter extends WindowAdapter
{
	private final MainFrame frame;

	/**
	 * Creates an adapter that forwards closing requests to the given window.
	 */
	RequestCloseAdapter(MainFrame aWindow)
	{
		frame = aWindow;
	}

	/**
	 * Processes Window Closing events.
	 */
	public final void windowClosing(WindowEvent e)
	{
		// Whether the window then closes is left to requestClose.
		frame.requestClose();
	}

}
