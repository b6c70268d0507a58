/*
 * Forwards every action event unchanged to the ActionHandler given at construction, so that
 * handler decides what each action does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsActionListener
	implements ActionListener
{

	OptionsActionListener(ActionHandler handler)
	{
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		handler.handleAction(actionevent);
	}

	private ActionHandler handler;
}
