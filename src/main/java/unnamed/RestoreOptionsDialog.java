/*
 * The set is looked up once, by the selected id, when the dialog is built; with no match no name
 * is shown, and onOk opens nothing but still returns true.
 */
package unnamed;

import javax.swing.JLabel;

import com.ixdaria.obm.ui.UIRes;

/**
 * Asks to restore the selected backup set; OK opens its restore window.
 */
public class RestoreOptionsDialog extends OptionDialog
{
	private BackupProfile backupSet;

	public RestoreOptionsDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_RESTORE"));
		backupSet = Branding.getLicenseInfo().getBackupSetStore().findBackupSet(BackupSetUtils.getSelectedId());
		if (backupSet != null)
			contentPanel.add(new JLabel(backupSet.getName()));
	}

	protected boolean onOk()
	{
		if (backupSet != null)
			new DecryptDialog((MainFrame) getOwner(), backupSet).setVisible(true);
		return true;
	}
}
