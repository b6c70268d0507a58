/*
 * Schedule panel that builds plain ScheduleDescriptor items and opens a BackupSetDialog for the
 * panel's backup set and application type. Each showDialog variant picks the Dialog or Frame
 * constructor to match the top-level ancestor; the second variant also passes a schedule through.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

public class ShowSettingsPanel extends ParentPanel
{

	public ShowSettingsPanel(BackupProfile p)
	{
		super(p);
	}

	protected final ScheduleDescriptor createItem(Schedule e)
	{
		return new ScheduleDescriptor(this, e);
	}

	protected final void showDialog()
	{
		// If there is no Dialog or Frame ancestor, for example before the panel is added to a
		// window, no dialog opens.
		Container parent = this.getTopLevelAncestor();
		if (parent instanceof Dialog)
		{
			BackupSetDialog settingsDialog = new BackupSetDialog((Dialog) parent, this.backupSet, this.backupSetConfig.getApplicationType());
			settingsDialog.setVisible(true);
		}
		else if (parent instanceof Frame)
		{
			BackupSetDialog settingsDialog = new BackupSetDialog((Frame) parent, this.backupSet, this.backupSetConfig.getApplicationType());
			settingsDialog.setVisible(true);
		}
	}

	protected final void showDialog(Schedule defaultNE)
	{
		Container parent = this.getTopLevelAncestor();
		if (parent instanceof Dialog)
		{
			BackupSetDialog settingsDialog = new BackupSetDialog((Dialog) parent, this.backupSet, this.backupSetConfig.getApplicationType(), defaultNE);
			settingsDialog.setVisible(true);
		}
		else if (parent instanceof Frame)
		{
			BackupSetDialog settingsDialog = new BackupSetDialog((Frame) parent, this.backupSet, this.backupSetConfig.getApplicationType(), defaultNE);
			settingsDialog.setVisible(true);
		}
	}

}
