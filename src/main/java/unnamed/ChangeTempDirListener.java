/*
 * Forwards each button action event to the owning database settings panel's chooseTempDir, which
 * does all the work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeTempDirListener implements ActionListener
{
	private final DatabaseSettingsPanel owner;

	ChangeTempDirListener(DatabaseSettingsPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.chooseTempDir(e);
	}
}
