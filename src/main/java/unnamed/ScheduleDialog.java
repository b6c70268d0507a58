/*
 * Looks up the selected backup set when built and shows its launcher panel. onOk saves the set
 * through BackupSetModel and returns true, or returns false after showing the error when saving
 * throws.
 */
package unnamed;

import java.io.IOException;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the backup schedules: the schedule list of the selected backup set.
 */
public class ScheduleDialog extends OptionDialog
{
	private BackupProfile backupSet;

	public ScheduleDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_SCHEDULE"));
		backupSet = Branding.getLicenseInfo().getBackupSetStore().findBackupSet(BackupSetUtils.getSelectedId());
		if (backupSet != null)
			contentPanel.add(new DialogLauncherPanel(backupSet));
	}

	protected boolean onOk()
	{
		// With no set selected there is nothing to save, so OK succeeds.
		if (backupSet == null)
			return true;
		try
		{
			new BackupSetModel(backupSet).save();
			return true;
		}
		catch (IOException e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
			return false;
		}
	}
}
