package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Swing action events to an ActionTarget.
 */
class ActionAdapter implements ActionListener
{
	private ActionTarget target;
	ActionAdapter(ActionTarget adaptee)
	{
		target = adaptee;
	}

	public final void actionPerformed(ActionEvent e)
	{
		target.handleAction(e);
	}
}
