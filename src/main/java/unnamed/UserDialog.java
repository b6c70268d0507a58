/*
 * Account dialog with a name panel above a list of contacts, and Add and Change buttons that open
 * a contact dialog given this dialog as its owner panel. The list is filled from the license's
 * backup-set store entries at start. It is filled again on each change notice, which also saves
 * the configuration.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.ixdaria.obm.ui.UIRes;

/**
 * The user's account settings: the display name and the contacts that get the backup reports.
 */
public class UserDialog extends OptionDialog implements PanelOwner
{
	DisplayNamePanel namePanel = new DisplayNamePanel(this);
	private JList contacts = new JList();

	public UserDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_USER"));
		contentPanel.add(namePanel, BorderLayout.NORTH);
		contentPanel.add(new JScrollPane(contacts), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton add = new JButton(UIRes.bundle.getString("B_ADD"));
		JButton edit = new JButton(UIRes.bundle.getString("B_CHANGE"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				new ContactDialog(UserDialog.this, UserDialog.this).setVisible(true);
			}
		});
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Change does nothing while no contact is selected.
				IdNamePair contact = (IdNamePair) contacts.getSelectedValue();
				if (contact != null)
					new ContactDialog(UserDialog.this, UserDialog.this, contact).setVisible(true);
			}
		});
		buttons.add(add);
		buttons.add(edit);
		contentPanel.add(buttons, BorderLayout.SOUTH);
		listContacts();
	}

	private final void listContacts()
	{
		contacts.setListData(ContactPanel.getContacts(Branding.getLicenseInfo().getBackupSetStore().getEntries()).toArray());
	}

	protected boolean onOk()
	{
		// OK reports the name panel's save result.
		return namePanel.saveName();
	}

	public void fireChanged(Object source)
	{
		listContacts();
		try
		{
			// The list is refreshed before saving, so it shows the change even when the save fails
			// and only an error message appears.
			BackupSetUtils.saveConfiguration();
		}
		catch (java.io.IOException e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}
}
