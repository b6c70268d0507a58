package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses to the status bar frame.
 */
class StatusBarKeyHandler extends KeyAdapter
{
	private StatusBarFrame frame;

	StatusBarKeyHandler(StatusBarFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Only presses are forwarded; typed and released keys are dropped.
	 */
	public final void keyPressed(KeyEvent event)
	{
		frame.handleKeyPressed(event);
	}
}
