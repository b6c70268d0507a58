/*
 * Extends the backup type dialog with a third, transaction-log option and relabels the inherited
 * full and differential buttons for databases. The three buttons carry the action commands
 * DATABASE, DIFFERENTIAL and LOG and share one SelectSqlTypeAction, so a click on any of them
 * selects that type.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.Frame;

import javax.swing.JRadioButton;

public class DatabaseBackupTypePanel extends BackupTypeDialog
{
    JRadioButton logRadioButton = new JRadioButton();

    public DatabaseBackupTypePanel(Frame owner, BackupProfile pobj)
    {
        super(owner, pobj);

        // Joining the inherited button group makes the log option mutually exclusive with the full
        // and differential buttons.
        buttonGroup.add(logRadioButton);

        logRadioButton.setFont(UiFonts.plain);
        optionPanel.add(logRadioButton);

        fullBackupButton.setText(UIRes.bundle.getString("V_BACKUP_DBFULL"));
        fullBackupButton.setActionCommand("DATABASE");
        differentialButton.setText(UIRes.bundle.getString("V_BACKUP_DBDIFF"));
        differentialButton.setActionCommand("DIFFERENTIAL");
        logRadioButton.setText(UIRes.bundle.getString("V_BACKUP_TL"));
        logRadioButton.setActionCommand("LOG");
        SelectSqlTypeAction action = new SelectSqlTypeAction(this);
        fullBackupButton.addActionListener(action);
        differentialButton.addActionListener(action);
        logRadioButton.addActionListener(action);
        // Layout runs last, after all three buttons are labelled, grouped and wired.
        initLayout(owner);
    }

    /**
     * A click on a type takes it, as Start does.
     */
    static final void handleAction(DatabaseBackupTypePanel dialog)
    {
        // Sets choice to 1, the value the dialog uses for Start, and hides the dialog.
        dialog.choice = 1;
        dialog.setVisible(false);
    }
}
