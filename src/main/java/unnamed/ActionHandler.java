package unnamed;

import java.awt.event.ActionEvent;

/**
 * Receives the action events passed on by an OptionsActionListener.
 */
public interface ActionHandler
{
	/**
	 * The single callback; implementations receive the Swing event as it came in.
	 */
	void handleAction(ActionEvent event);
}
