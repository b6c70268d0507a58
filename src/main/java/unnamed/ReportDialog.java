/*
 * Fills the four fields from the settings entries when built, and on OK checks the port, writes
 * the values back and saves the configuration; an invalid port or a failed save makes onOk return
 * false.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the backup reports: the SMTP server through which the report of each job is
 * mailed to the contacts, kept in the settings entries smtp-host, smtp-port, smtp-user and
 * smtp-password. A blank field removes its entry.
 */
public class ReportDialog extends OptionDialog
{
	JTextField hostField = new JTextField(25);
	JTextField portField = new JTextField(25);
	JTextField userField = new JTextField(25);
	JPasswordField passwordField = new JPasswordField(25);

	public ReportDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_REPORT"));
		HashMap entries = Branding.getLicenseInfo().getBackupSetStore().getEntries();
		JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 2));
		// A missing entry shows as an empty field.
		addField(labels, fields, "F_SMTP_HOST", hostField, (String) entries.get("smtp-host"));
		addField(labels, fields, "F_PORT", portField, (String) entries.get("smtp-port"));
		addField(labels, fields, "F_LID", userField, (String) entries.get("smtp-user"));
		addField(labels, fields, "F_PASSWORD", passwordField, (String) entries.get("smtp-password"));
		JPanel form = new JPanel(new BorderLayout(5, 5));
		form.add(labels, BorderLayout.WEST);
		form.add(fields, BorderLayout.CENTER);
		contentPanel.add(form);
	}

	private final void addField(JPanel labels, JPanel fields, String label, JTextField field, String value)
	{
		// The label text comes from the resource key, formatted through P_COLON.
		labels.add(new JLabel(UIRes.resources.formatString("P_COLON", UIRes.resources.getString(label))));
		field.setText(value == null ? "" : value);
		fields.add(field);
	}

	protected boolean onOk()
	{
		String port = portField.getText().trim();
		// Up to five digits, blank included; a blank port removes smtp-port, and ReportMailer then
		// uses 25. For example "587" passes, while "58a" or "123456" shows the error.
		if (!port.matches("[0-9]{0,5}"))
		{
			JOptionPane.showMessageDialog(this, UIRes.resources.formatString("MSG_ERR_INVALID", UIRes.resources.getString("F_PORT")),
				Branding.getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		HashMap entries = Branding.getLicenseInfo().getBackupSetStore().getEntries();
		put(entries, "smtp-host", hostField.getText().trim());
		put(entries, "smtp-port", port);
		put(entries, "smtp-user", userField.getText().trim());
		// The password is kept as typed, not trimmed, so leading or trailing spaces are saved.
		put(entries, "smtp-password", new String(passwordField.getPassword()));
		try
		{
			// Any IOException here shows its message and makes onOk return false.
			BackupSetUtils.saveConfiguration();
			return true;
		}
		catch (IOException e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
			return false;
		}
	}

	private static final void put(HashMap entries, String key, String value)
	{
		// An empty value deletes the key rather than storing an empty string, so readers see the
		// entry as absent.
		if (value.length() == 0)
			entries.remove(key);
		else
			entries.put(key, value);
	}
}
