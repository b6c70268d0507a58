/*
 * Forwards every action event to the ScheduleWidget given at construction by calling its
 * performAction; the event itself is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener
{

	private final ScheduleWidget settingsPanel;

	DelegatingActionListener( final ScheduleWidget settingsPane )
	{
		settingsPanel = settingsPane;
	}

	public final void actionPerformed( final ActionEvent pEvent )
	{
		settingsPanel.performAction();
	}
}
