package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the static handler on the dialog.
 */
class SelectSqlTypeAction implements ActionListener {
    private final JSelectSQLTypeDialog dialog;


    SelectSqlTypeAction(JSelectSQLTypeDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent actionevent) {
        JSelectSQLTypeDialog.handleAction(dialog);
    }

}
