/*
 * Edits one contact in two text fields and stores it straight into the settings entries of the
 * current backup set store, then tells the owner which contact changed. getContacts reads all
 * contacts back from those same entries, so what saveContact writes and what getContacts parses
 * share one format.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The name and e-mail address of a contact. The contacts are settings entries
 * CONTACT-id=address,name of the client; saving tells the owner that they changed.
 */
public class ContactPanel extends JPanel
{
	/**
	 * ConfigMap also uses this prefix to keep contacts with the user entries.
	 */
	static final String CONTACT = "CONTACT-";

	private PanelOwner owner;
	private IdNamePair contact;
	JTextField nameField = new JTextField(25);
	JTextField emailField = new JTextField(25);

	public ContactPanel(PanelOwner owner)
	{
		super(new BorderLayout(5, 5));
		this.owner = owner;
		JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 2));
		labels.add(new JLabel(UIRes.resources.formatString("P_COLON", UIRes.resources.getString("F_NAME"))));
		fields.add(nameField);
		labels.add(new JLabel(UIRes.resources.formatString("P_COLON", UIRes.resources.getString("F_EMAIL"))));
		fields.add(emailField);
		add(labels, BorderLayout.WEST);
		add(fields, BorderLayout.CENTER);
		PanelLayouts.applyStyle(this);
	}

	/**
	 * The contacts among the settings entries, as pairs of id, name and e-mail address (the label).
	 */
	public static final ArrayList getContacts(HashMap entries)
	{
		ArrayList contacts = new ArrayList();
		Iterator it = entries.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			String key = (String) e.getKey();
			if (!key.startsWith(CONTACT))
				continue;
			String[] f = ((String) e.getValue()).split(",", 2);
			contacts.add(new IdNamePair(key.substring(CONTACT.length()), f.length > 1 ? f[1] : "", f[0]));
		}
		return contacts;
	}

	public final void loadContact(IdNamePair p)
	{
		contact = p;
		nameField.setText(p.getName());
		emailField.setText(p.getLabel());
	}

	/**
	 * Refuses an invalid e-mail address with an error message.
	 */
	public final boolean saveContact()
	{
		String email = emailField.getText().trim();
		if (!InputValidator.isValidEmail(email))
		{
			JOptionPane.showMessageDialog(this, UIRes.resources.formatString("MSG_ERR_INVALID", UIRes.resources.getString("F_EMAIL")),
				Branding.getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Without a loaded contact a new pair is made from the typed name and address.
		if (contact == null)
			contact = new IdNamePair(nameField.getText().trim(), email);
		contact.setName(nameField.getText().trim());
		contact.setLabel(email);
		// Written as address,name, the order getContacts parses; nothing here writes the settings
		// file.
		Branding.getLicenseInfo().getBackupSetStore().getEntries().put(CONTACT + contact.getId(), email + "," + contact.getName());
		// Reached only after the address passed the check; the owner is told even when nothing was
		// edited.
		owner.fireChanged(contact);
		return true;
	}
}
