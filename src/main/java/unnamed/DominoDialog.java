package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * Start or stop of a Lotus Domino backup set, with the choice of a database or a log backup.
 */
public class DominoDialog extends BackupTypeDialog
{
	public DominoDialog(MainFrame owner, BackupProfile backupSet)
	{
		super(owner, backupSet);
		fullBackupButton.setText(UIRes.bundle.getString("V_DATABASE"));
		differentialButton.setText(UIRes.bundle.getString("V_BACKUP_TL"));
		// Only the second button's command changes; the first keeps the one set by
		// BackupTypeDialog.
		differentialButton.setActionCommand("LOG");
		// Packed after relabelling, so the dialog is sized to the new button texts.
		pack();
	}
}
