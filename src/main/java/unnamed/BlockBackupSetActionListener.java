/*
 * Action listener that passes each event unchanged to the dialog's
 * jcmbboxBackupSet_actionPerformed, so the dialog holds all the logic.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlockBackupSetActionListener implements ActionListener
{

	private JSelectBsetToBlockDialog dialog = null;

	BlockBackupSetActionListener(JSelectBsetToBlockDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.jcmbboxBackupSet_actionPerformed(e);
	}

}
