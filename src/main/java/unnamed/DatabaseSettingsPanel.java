/*
 * Builds a settings panel with two parts: a source-specific tree panel in the center, chosen from
 * the backup profile's type, and a temporary-directory section in the south. The south section
 * holds a read-only path field, a change button and a remove-temp checkbox. The constructors chain
 * so that the no-argument one builds every component first, and the profile constructor then adds
 * the center panel and decides whether the south section stays visible. chooseTempDir and
 * onRemoveTempChanged write the user's choices straight into the backup profile. refresh and
 * getDbPanel reach the same instance that createDbPanel placed in the center.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DatabaseSettingsPanel extends JPanel {

	/**
	 * Stays null when the panel is built without a profile; the temp-directory handlers write
	 * through this reference.
	 */
	protected BackupProfile backupSet = null;
	/**
	 * Set by createDbPanel, except when the profile is null, in which case it stays null.
	 */
	protected BaseTreePanel dbPanel = null;
	// GUI components
	TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), UIRes.bundle.getMessage("F_TMPDIR"));
	JCheckBox removeTempCheckBox = new JCheckBox();
	JPanel southPanel = new JPanel();
	JPanel pathPanel = new JPanel();
	JTextField pathField = new JTextField();
	JButton changeButton = new JButton();

	public DatabaseSettingsPanel() {
		// initialize GUI
		setLayout(new BorderLayout(0, 5));
		setSize(430, 270);
		southPanel.setLayout(new BorderLayout(0, 0));
		add(southPanel, BorderLayout.SOUTH);
		// The compound border puts 5 pixels of padding inside the titled etched border, on the
		// left, bottom and right only.
		southPanel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gridCons = new GridBagConstraints();
		pathPanel.setLayout(gridBag);
		gridCons.fill = GridBagConstraints.HORIZONTAL;
		// The path can only change through the chooser in chooseTempDir, which writes the field
		// and the profile together.
		pathField.setEditable(false);
		pathField.setBackground(Color.white);
		gridCons.gridx = 0;
		gridCons.gridy = 0;
		// pathField takes all the extra width; the button below gets weight 0 and a 5-pixel left
		// inset, so it keeps its preferred width with a gap before it.
		gridCons.weightx = 1.0;
		gridBag.setConstraints(pathField, gridCons);
		pathPanel.add(pathField);
		gridCons.gridx = 1;
		gridCons.insets = new Insets(0, 5, 0, 0);
		gridCons.weightx = 0.0;
		gridBag.setConstraints(changeButton, gridCons);
		pathPanel.add(changeButton);
		southPanel.add(pathPanel, BorderLayout.CENTER);
		removeTempCheckBox.setText(UIRes.bundle.getMessage("MSG_REMOVE_TEMP_FILE"));
		removeTempCheckBox.addItemListener(new RemoveTempItemListener(this));
		southPanel.add(removeTempCheckBox, BorderLayout.SOUTH);
		// initialize UIs
		PanelLayouts.applyStyle(this);
		border.setTitleFont(UiFonts.titleFont);
		changeButton.setText(UIRes.bundle.getMessage("B_CHANGE"));
		ChangeTempDirListener chooseListener = new ChangeTempDirListener(this);
		changeButton.addActionListener(chooseListener);
	}

	public DatabaseSettingsPanel(BackupProfile backupSet) {
		this(backupSet, true);
	}

	public DatabaseSettingsPanel(BackupProfile backupSet, boolean enableOSFileBackup) {
		// Builds all components first, so that the checks below only have to add the center panel
		// and toggle the visibility of southPanel.
		this();
		// With no backup set the panel has no center component and no temp section.
		if (backupSet == null) {
			southPanel.setVisible(false);
			return;
		}
		this.backupSet = backupSet;
		// DB panel
		add(createDbPanel(), BorderLayout.CENTER);
		// Callers can turn off the temp section while keeping the database panel.
		if (!enableOSFileBackup) {
			southPanel.setVisible(false);
			return;
		}
		String sourceType = backupSet.getType();
		// The temp section shows only for these seven types. "Microsoft Exchange Mail" and its
		// MAPI variant still get a tree panel from createDbPanel, but their south section is
		// hidden.
		if (!"Lotus Domino".equals(sourceType) &&
				!"Lotus Notes".equals(sourceType) &&
				!"Microsoft Exchange Server".equals(sourceType) &&
				!"Microsoft SQL Server".equals(sourceType) &&
				!"MySQL".equals(sourceType) &&
				!"Oracle Database Server".equals(sourceType) &&
				!"System State".equals(sourceType) ) {
			southPanel.setVisible(false);
		} else {
			// The checkbox is selected only when the profile says so; otherwise it keeps its
			// default unselected state.
			pathField.setText(backupSet.getTempDir().getPath());
			if (backupSet.isRemoveTempFile()) {
				removeTempCheckBox.setSelected(true);
			}
		}
	}

	protected final JPanel createDbPanel() {
		// Returns a fresh empty panel without assigning dbPanel, so getDbPanel then returns null.
		if (backupSet == null) {
			return new JPanel();
		}
		String sourceType = backupSet.getType();
		// Lotus Domino or Lotus Notes databases
		if ("Lotus Domino".equals(sourceType) || "Lotus Notes".equals(sourceType)) {
			dbPanel = new LotusPanel(backupSet);
		}
		//Microsoft Exchange Server Multiple Databases
		else if ("Microsoft Exchange Server".equals(sourceType)) {
			dbPanel = new ExchangeServerPanel(backupSet);
		}
		//Microsoft Exchange Server - E-mail identity
		else if ("Microsoft Exchange Mail".equals(sourceType)) {
			dbPanel = new ExchangeTreePanel(backupSet);
		}
		//Microsoft Exchange Server Mailbox Level (MAPI)
		else if ("Microsoft Exchange Mail (MAPI)".equals(sourceType)) {
			// The MAPI mailbox type reuses the same panel class as the Exchange Server type.
			dbPanel = new ExchangeServerPanel(backupSet);
		}
		//Microsoft SQL Server
		else if ("Microsoft SQL Server".equals(sourceType)) {
			dbPanel = new SqlServerPanel(backupSet);
		}
		//MySQL
		else if ("MySQL".equals(sourceType)) {
			dbPanel = new DatabaseListPanel(backupSet);
		}
		//Oracle Database Server
		else if ("Oracle Database Server".equals(sourceType)) {
			dbPanel = new OracleDatabasePanel(backupSet);
		}
		//System State
		else if ("System State".equals(sourceType)) {
			dbPanel = new SystemStatePanel(backupSet);
		} else if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			dbPanel = new MainPanel(backupSet);
		} else {
			dbPanel = new TreePanel(backupSet);
		}
		// Whichever branch ran, the result is also kept in dbPanel, so refresh and getDbPanel act
		// on the panel shown.
		return dbPanel;
	}

	public final BaseTreePanel getDbPanel() {
		return dbPanel;
	}
	
	public final void refresh() {
		dbPanel.refresh();
	}

	final void chooseTempDir(ActionEvent event) {
		JFileChooser fc = BackupSetUtils.getChooserForPath(pathField.getText());
		// Cancelling the dialog or closing it leaves both the field and the profile unchanged.
		if (fc.showDialog(this, UIRes.bundle.getMessage("B_OK")) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		if (file == null) {
			return;
		}
		// The field and the profile receive the same path string, so the displayed path always
		// matches the stored one.
		String dir = file.getPath();
		pathField.setText(dir);
		backupSet.setTempDir(dir);
	}

	protected final void setRemoveTempFile(boolean enabled) {
		backupSet.setRemoveTempFile(enabled);
	}

	public final void onRemoveTempChanged(ItemEvent event) {
		// Only SELECTED stores true; any other state change, in practice DESELECTED, stores false.
		if (ItemEvent.SELECTED == event.getStateChange()) {
			setRemoveTempFile(true);
		} else {
			setRemoveTempFile(false);
		}
	}
}
