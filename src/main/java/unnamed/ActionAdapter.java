package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Swing action events to a ParentPanel.
 */
class ActionAdapter implements ActionListener
{
	private ParentPanel target;
	ActionAdapter(ParentPanel adaptee)
	{
		target = adaptee;
	}

	public final void actionPerformed(ActionEvent e)
	{
		target.handleAction(e);
	}
}
