/*
 * Routes every action event to DatabaseBackupTypePanel.handleAction for the panel given at
 * construction, ignoring the event's contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectSqlTypeAction implements ActionListener {
    private final DatabaseBackupTypePanel dialog;


    SelectSqlTypeAction(DatabaseBackupTypePanel dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent actionevent) {
        DatabaseBackupTypePanel.handleAction(dialog);
    }

}
