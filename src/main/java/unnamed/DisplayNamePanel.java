/*
 * Shows and edits the licensed account's display name in a labeled text field: the constructor
 * fills the field from the account, and saveName trims, validates and stores the text, notifying
 * the owner only on a real change.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DisplayNamePanel extends JPanel {
    protected PanelOwner owner = null;
    protected String displayName = "";
    /**
     * Read once when the panel is built; when null, the field stays empty and no name is ever
     * stored.
     */
    protected AccountItem account = Branding.getLicenseInfo().getAccount();

    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();

    public DisplayNamePanel(PanelOwner owner) {
        this.owner = owner;

        setLayout(new BorderLayout(5, 0));
        setSize(0, 0);
        nameLabel.setText("Display Name:");

        add(BorderLayout.WEST, nameLabel);
        add(BorderLayout.CENTER, nameField);

        PanelLayouts.applyStyle(this);

        nameLabel.setText(UIRes.resources.formatString("P_COLON", UIRes.resources.getString("DISPLAY_NAME")));
        if (account == null) {
            return;
        }

        displayName = account.getDisplayName();
        nameField.setText(displayName);
    }

    /**
     * Only notifies the owner when the name actually changed and an account exists.
     */
    protected final void setDisplayName(String displayName) {
        if (this.displayName.equals(displayName)) {
            return;
        }
        if (account == null) {
            return;
        } else {
            account.setDisplayName(displayName);
            this.displayName = displayName;
        }
        owner.fireChanged(null);
    }


    /**
     * Only the empty string fails, after showing an error; since saveName trims first, a blank
     * entry fails too.
     */
    protected final boolean validateName(String name) {
        if (name.equals("")) {
            BackupSetUtils.showErrorMessage(UIRes.resources.formatString("MSG_ERR_INVALID", UIRes.resources.getString("DISPLAY_NAME")));

            return false;
        }
        return true;
    }


    /**
     * Returns true even when nothing is stored because the name is unchanged or there is no
     * account.
     */
    public final boolean saveName() {
        String name = nameField.getText().trim();

        if (!validateName(name)) {
            return false;
        }

        setDisplayName(name);

        return true;
    }

}
