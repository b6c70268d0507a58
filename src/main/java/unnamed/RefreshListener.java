/*
 * Forwards every action event it receives unchanged to onRefreshClicked of the RestoreSourcePanel
 * given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener
{
	private final RestoreSourcePanel owner;

	RefreshListener(RestoreSourcePanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.onRefreshClicked(e);
	}
}
