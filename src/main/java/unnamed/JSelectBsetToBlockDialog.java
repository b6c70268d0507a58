/*
 * Shows the backup sets that are running right now in a combo box and, on OK, asks the chosen set
 * to stop.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JComboBox;

import com.ixdaria.obm.ui.UIRes;

/**
 * Picks one of the running backup sets, the one selected in the main window first; OK asks it to
 * stop.
 */
public class JSelectBsetToBlockDialog extends OptionDialog
{
	JComboBox jcmbboxBackupSet = new JComboBox();
	private BackupProfile backupSet;

	public JSelectBsetToBlockDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_CONFIRM_STOP"));
		jcmbboxBackupSet.addActionListener(new BlockBackupSetActionListener(this));
		ArrayList sets = Branding.getLicenseInfo().getBackupSetStore().getBackupSets();
		// Only sets reported as running are added. The set whose id matches the main window's
		// selection is preselected; otherwise the first set added stays selected.
		for (int i = 0; i < sets.size(); i++)
		{
			BackupProfile set = (BackupProfile) sets.get(i);
			if (BackupSetUtils.isRunning(set.getId()))
			{
				jcmbboxBackupSet.addItem(set);
				if (set.getId().equals(BackupSetUtils.getSelectedId()))
					jcmbboxBackupSet.setSelectedItem(set);
			}
		}
		contentPanel.add(jcmbboxBackupSet);
	}

	final void jcmbboxBackupSet_actionPerformed(ActionEvent e)
	{
		backupSet = (BackupProfile) jcmbboxBackupSet.getSelectedItem();
	}

	/**
	 * If no set was recorded from the combo box, nothing is stopped, but the method still returns
	 * true.
	 */
	protected boolean onOk()
	{
		if (backupSet != null)
			BackupSetUtils.startBackupStop(backupSet, "");
		return true;
	}
}
