/*
 * Modal four-page wizard over one BackupProfile that it creates itself: page 0 is the settings
 * form, 1 the sources page, 2 the log panel and 3 a read-only summary. Next checks or copies the
 * current page's input into the profile before moving on. Back moves one page down without checks.
 * Next on the last page closes the dialog with the profile kept. Cancel, or closing the window,
 * drops the profile unless cancelling has been turned off.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The wizard of a new backup set: name, type and folders, then the sources, the log and a
 * summary. getResult() is the new set once the wizard is finished, null when it was cancelled.
 */
public class NewBackupSetDialog extends JDialog
{
	/**
	 * Formatted once when the class loads, with the same argument text for the info line and the
	 * error line.
	 */
	public static String infoMessage = UIRes.bundle.format("M_INF_NEW_BSET2", UIRes.bundle.getString("V_FileOrAndDir"));
	public static String sourceErrorMessage = UIRes.bundle.format("M_ERR_SOURCE", UIRes.bundle.getString("V_FileOrAndDir"));

	/**
	 * The choices offered in the type box; the chosen text is stored on the profile as its type.
	 */
	static final String[] TYPES = {"FILE", "Lotus Domino", "Lotus Notes", "Microsoft Exchange Server", "Microsoft Exchange Mail",
		"Microsoft Exchange Mail (MAPI)", "Microsoft SQL Server", "MySQL", "Oracle Database Server", "System State"};

	protected BackupProfile profile = null;
	protected ArrayList existingNames = new ArrayList();
	/**
	 * Set by every successful Next, so the summary page is rebuilt from the profile's current
	 * values.
	 */
	protected boolean rebuildSummary = true;
	protected JTextComponent summaryPanel = null;
	protected Component logPanel = null;

	/**
	 * Cached sources panel. It is cleared when page 0 changes the type, so the next visit builds
	 * one for the new type.
	 */
	private Component sourceView = null;
	private boolean allowCancel = true;
	/**
	 * Index of the page shown, from 0 to 3.
	 */
	private int page = 0;

	JPanel contentPanel = new JPanel(new BorderLayout());
	JPanel settingsPage = new JPanel(new GridBagLayout());
	JTextField nameField = new JTextField(24);
	JComboBox typeBox = new JComboBox(TYPES);
	JTextField tempField = new JTextField();
	JButton changeButton = new JButton(UIRes.bundle.getMessage("B_CHANGE"));
	JTextField hostField = new JTextField();
	JTextField portField = new JTextField();
	JTextField loginField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JButton backButton = new JButton(UIRes.bundle.getString("B_BACK"));
	JButton nextButton = new JButton(UIRes.bundle.getString("B_NEXT"));
	JButton cancelButton = new JButton(UIRes.bundle.getString("B_CANCEL"));

	public NewBackupSetDialog(Frame owner)
	{
		super(owner, true);
		setTitle(UIRes.bundle.format("T_ADD", UIRes.bundle.getString("C_BSET")));
		// Names of the backup sets already stored, used to pick a free default name.
		ArrayList sets = Branding.getLicenseInfo().getBackupSetStore().getBackupSets();
		for (int i = 0; i < sets.size(); i++)
			existingNames.add(((BackupProfile) sets.get(i)).getName());
		initBackupSettings();
		// The form is built only when initBackupSettings left a profile.
		if (profile == null)
			return;
		initLayout();
	}

	/**
	 * A file backup set with a fresh id and the first free numbered name.
	 */
	protected void initBackupSettings()
	{
		profile = new BackupProfile(Branding.getLicenseInfo());
		// The id is the current time in milliseconds.
		profile.setId(Long.toString(System.currentTimeMillis()));
		String name = UIRes.bundle.getString("V_BSet") + "-";
		int i = 1;
		// Counts up to the first unused suffix: with the names ending -1 and -2 already taken, the
		// new set gets -3.
		while (existingNames.contains(name + i))
			i++;
		profile.setName(name + i);
	}

	protected Component getScheduleView()
	{
		if (sourceView == null)
			sourceView = new DatabaseSettingsPanel(profile);
		return sourceView;
	}

	protected Component getLogPanel()
	{
		if (logPanel == null)
			logPanel = new BackupLogPanel(profile);
		return logPanel;
	}

	protected Component getSummaryPanel()
	{
		// A fresh summary panel replaces the cached one after any Next; otherwise the same panel
		// is shown again.
		if (rebuildSummary || summaryPanel == null)
		{
			rebuildSummary = false;
			summaryPanel = new BackupSetSummaryPanel(profile);
		}
		summaryPanel.setEditable(false);
		return summaryPanel;
	}

	public final BackupProfile getResult()
	{
		return profile;
	}

	/**
	 * When false, Cancel is disabled and closing the window does nothing.
	 */
	public final void setAllowCancel(boolean allowCancel)
	{
		this.allowCancel = allowCancel;
		cancelButton.setEnabled(allowCancel);
	}

	private final void initLayout()
	{
		addRow(0, "F_BSET_NAME", nameField, null);
		addRow(1, "F_BSET_TYPE", typeBox, null);
		addRow(2, "F_TMPDIR", tempField, changeButton);
		addRow(3, "F_HOST", hostField, null);
		addRow(4, "F_PORT", portField, null);
		addRow(5, "F_LID", loginField, null);
		addRow(6, "F_PASSWORD", passwordField, null);
		nameField.setText(profile.getName());
		typeBox.setSelectedItem(profile.getType());
		tempField.setEditable(false);
		hostField.setText(profile.getHost());
		portField.setText(profile.getPort());
		loginField.setText(profile.getUserName());
		passwordField.setText(profile.getPassword());
		changeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				chooseTempDir();
			}
		});
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				showPage(page - 1);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				next();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		// Closing is routed to cancel, so it obeys allowCancel and clears the result.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showPage(0);
		PanelLayouts.applyStyle(getContentPane());
		setSize(520, 440);
		setLocationRelativeTo(getOwner());
	}

	private final void addRow(int row, String key, Component field, Component button)
	{
		// Each row puts the label in column 0, the field in column 1 taking all extra width, and
		// an optional button in column 2.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 0, 2, 5);
		c.anchor = GridBagConstraints.WEST;
		settingsPage.add(new JLabel(UIRes.bundle.formatString("P_COLON", UIRes.bundle.getString(key))), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		settingsPage.add(field, c);
		if (button != null)
		{
			c.gridx = 2;
			c.weightx = 0.0;
			settingsPage.add(button, c);
		}
	}

	private final void chooseTempDir()
	{
		JFileChooser fc = BackupSetUtils.getChooserForPath(tempField.getText());
		// Declining the chooser keeps the current folder.
		if (fc.showDialog(this, UIRes.bundle.getMessage("B_OK")) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fc.getSelectedFile();
		if (file != null)
			tempField.setText(file.getPath());
	}

	/**
	 * Leaves the page once its values are taken: the settings need a name, the sources at least
	 * one selected path.
	 */
	private final void next()
	{
		if (page == 0)
		{
			// On page 0 a blank or all-space name stops here with an error. Otherwise the rest of
			// the form is copied into the profile, with host, port and login trimmed and the
			// password taken as typed.
			String name = nameField.getText().trim();
			if (name.equals(""))
			{
				BackupSetUtils.showMessage(this, UIRes.resources.formatString("MSG_ERR_INVALID", UIRes.resources.getString("F_BSET_NAME")));
				return;
			}
			String type = (String) typeBox.getSelectedItem();
			// A new type drops the cached sources panel built for the old one.
			if (!type.equals(profile.getType()))
				sourceView = null;
			profile.setName(name);
			profile.setType(type);
			profile.setTempDir(tempField.getText());
			profile.setHost(hostField.getText().trim());
			profile.setPort(portField.getText().trim());
			profile.setUserName(loginField.getText().trim());
			profile.setPassword(new String(passwordField.getPassword()));
		}
		else if (page == 1 && profile.getSources().isEmpty())
		{
			// Page 1 cannot be left while the profile has no source; the page stays.
			BackupSetUtils.showMessage(this, sourceErrorMessage);
			return;
		}
		else if (page == 3)
		{
			// Next on the summary page ends the wizard and leaves the profile as the result.
			dispose();
			return;
		}
		rebuildSummary = true;
		showPage(page + 1);
	}

	private final void cancel()
	{
		if (!allowCancel)
			return;
		// A null profile makes getResult report the wizard as cancelled.
		profile = null;
		dispose();
	}

	private final void showPage(int newPage)
	{
		Component view;
		if (newPage == 0)
		{
			// The temp folder field is refilled from the profile on every visit to page 0.
			tempField.setText(profile.getTempDir().getPath());
			view = settingsPage;
		}
		else if (newPage == 1)
		{
			Component sources = getScheduleView();
			// With no sources panel the wizard stays on its current page.
			if (sources == null)
				return;
			view = new JPanel(new BorderLayout(0, 5));
			((JPanel) view).add(new JLabel(infoMessage), BorderLayout.NORTH);
			((JPanel) view).add(sources, BorderLayout.CENTER);
		}
		else if (newPage == 2)
		{
			view = getLogPanel();
		}
		else
		{
			view = new JScrollPane(getSummaryPanel());
		}
		// The page index changes only once a view has been found.
		page = newPage;
		contentPanel.removeAll();
		// The settings form sits at the top at its own height; the other pages fill the area.
		contentPanel.add(view, page == 0 ? BorderLayout.NORTH : BorderLayout.CENTER);
		backButton.setEnabled(page > 0);
		// On the last page the Next button reads OK.
		nextButton.setText(UIRes.bundle.getString(page == 3 ? "B_OK" : "B_NEXT"));
		contentPanel.revalidate();
		contentPanel.repaint();
	}
}
