package unnamed;

import java.io.IOException;

import com.ixdaria.obm.ui.UIRes;

/**
 * The options of the selected backup set: its schedules and the settings of its type.
 */
public class BackupSetOptionsDialog extends OptionDialog
{
	private OptionPanelOwner options;

	public BackupSetOptionsDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_BSET_OPTIONS"));
		BackupProfile set = Branding.getLicenseInfo().getBackupSetStore().findBackupSet(BackupSetUtils.getSelectedId());
		if (set != null)
		{
			options = new OptionPanelOwner(set);
			contentPanel.add(options);
		}
	}

	/**
	 * Returns true when there is nothing to save or the save succeeded; a failed save shows its
	 * message and returns false.
	 */
	protected boolean onOk()
	{
		if (options == null)
			return true;
		try
		{
			options.save();
			return true;
		}
		catch (IOException e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
			return false;
		}
	}
}
