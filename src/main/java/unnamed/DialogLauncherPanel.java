/*
 * Schedule panel that builds BackupSetScheduleDescriptor items and opens a BackupSetDialog for the
 * panel's backup set and application type. Both showDialog variants choose the dialog constructor
 * by whether the top-level ancestor is a Dialog or a Frame; the second variant also passes a
 * schedule through.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

public class DialogLauncherPanel extends ParentPanel
{

	public DialogLauncherPanel(BackupProfile p)
	{
		super(p);
	}

	protected final ScheduleDescriptor createItem(Schedule e)
	{
		return new BackupSetScheduleDescriptor(this, e);
	}

	protected final void showDialog()
	{
		// If the panel is not yet in a window, or its top-level container is neither a Dialog nor
		// a Frame, no dialog is shown.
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
