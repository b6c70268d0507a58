/*
 * Non-modal restore window for one backup set. The source is either a local folder, prefilled with
 * the set's seed folder, or the configured backup server, chosen by two grouped radio buttons.
 * Changing the source, or pressing Enter in the path field, reloads the version list. Restore
 * opens a ProgressDialog whose stop action writes the set's interrupt file, and runs a
 * RestoreRunThread under a ThreadJoinWaiter. progressDialog and dispatcher are fields that the
 * restore side reads back from this window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.ixdaria.obm.ui.UIRes;

/**
 * The restore window of a backup set: the folder its backup is read from or the backup server of
 * the settings, the backup version,
 * the folder to restore to (the set's own folder unless another is chosen) and the key. Restore
 * runs a RestoreRunThread with a progress window whose Stop writes the set's stop file.
 */
public class DecryptDialog extends JDialog
{
	BackupProfile backupSet;
	DecryptEventDispatcher dispatcher;
	ProgressDialog progressDialog;
	RestoreSourcePanel sourcePanel = new RestoreSourcePanel();
	JRadioButton copyButton = new JRadioButton(UIRes.bundle.getString("F_RESTORE_FROM"), true);
	JRadioButton serverButton = new JRadioButton(UIRes.bundle.getString("F_RESTORE_FROM_SERVER"));
	JTextField sourcePathField = new JTextField(30);
	JComboBox versionBox = new JComboBox();
	JCheckBox saveToFileCheckBox = new JCheckBox(UIRes.bundle.getString("F_RESTORE_TO"));
	JTextField savePathField = new JTextField(30);
	JPasswordField passwordField = new JPasswordField(20);
	JLabel statusLabel = new JLabel(" ");
	JButton restoreButton = new JButton(UIRes.bundle.getString("B_RESTORE"));

	public DecryptDialog(Frame owner, BackupProfile backupSet)
	{
		super(owner, UIRes.bundle.getString("T_RESTORE") + " - " + backupSet.getProfileName(), false);
		this.backupSet = backupSet;
		sourcePanel.setSource(backupSet);
		sourcePanel.setPreferredSize(new Dimension(400, 150));
		// The default source is <work dir>/<set id>/seed, the folder getSeedDir also gives the
		// seed load.
		sourcePathField.setText(DefaultBackupThread.getSeedDir(Branding.getLicenseInfo(), backupSet).getPath());
		// One listener serves the path field and both radio buttons, so any change of source reads
		// the versions again.
		ActionListener sourceListener = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				loadVersions();
			}
		};
		sourcePathField.addActionListener(sourceListener);
		copyButton.addActionListener(sourceListener);
		serverButton.addActionListener(sourceListener);
		// The group makes the two sources exclusive; copyButton starts selected because it was
		// constructed with true.
		ButtonGroup from = new ButtonGroup();
		from.add(copyButton);
		from.add(serverButton);
		// The server's host and port are only shown as a label, read once when the window is
		// built.
		ServerSettings server = Branding.getLicenseInfo().getServerSettings();
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				startRestore();
			}
		});
		JButton closeButton = new JButton(UIRes.bundle.getString("B_CLOSE"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.add(copyButton);
		form.add(sourcePathField);
		form.add(serverButton);
		form.add(new JLabel(server.getHost() + ":" + server.getPort()));
		form.add(new JLabel(UIRes.bundle.getString("F_VERSION")));
		form.add(versionBox);
		form.add(saveToFileCheckBox);
		form.add(savePathField);
		form.add(new JLabel(UIRes.bundle.getString("F_PASSWORD")));
		form.add(passwordField);
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(restoreButton);
		buttons.add(closeButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(statusLabel, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(sourcePanel, BorderLayout.NORTH);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// The versions are loaded before pack, so the combo box is sized with its items already in
		// it.
		loadVersions();
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Lists the versions of the backup in the source folder, oldest first; the last one is chosen.
	 * The backup server keeps one state of the set, which is restored whole.
	 */
	final void loadVersions()
	{
		// The box is cleared first, so a server source or a failed load leaves it empty, and
		// getVersion then returns an empty string.
		versionBox.removeAllItems();
		if (serverButton.isSelected())
			return;
		try
		{
			// DecryptionTask is built here only to read the versions of the blocks listed from the
			// source folder; any exception ends up as text in the status line.
			ArrayList versions = new DecryptionTask(DecryptionTask.listBlocks(getSourceDir()), "", getSourceDir(), null, null, this).getVersions();
			for (int i = 0; i < versions.size(); i++)
				versionBox.addItem(((NamedEntry) versions.get(i)).getName());
			// With versions a, b and c the selected index is 2, which picks c, the last in list
			// order.
			if (versions.size() > 0)
				versionBox.setSelectedIndex(versions.size() - 1);
			statusLabel.setText(" ");
		}
		catch (Exception e)
		{
			statusLabel.setText(e.getMessage());
		}
	}

	final File getSourceDir()
	{
		// A relative path is resolved against the process's working directory, as File does.
		return new File(sourcePathField.getText());
	}

	final String getVersion()
	{
		Object version = versionBox.getSelectedItem();
		// The selected item is null when the box is empty, and that becomes an empty string.
		return version == null ? "" : version.toString();
	}

	/**
	 * The Close button is left out, so the window can still be closed while the inputs are off.
	 */
	final void setInputEnabled(boolean enabled)
	{
		copyButton.setEnabled(enabled);
		serverButton.setEnabled(enabled);
		sourcePathField.setEnabled(enabled);
		versionBox.setEnabled(enabled);
		saveToFileCheckBox.setEnabled(enabled);
		savePathField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		restoreButton.setEnabled(enabled);
	}

	final void startRestore()
	{
		statusLabel.setText(" ");
		progressDialog = new ProgressDialog(this, getTitle(), new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				requestStop();
			}
		});
		// progressDialog is assigned before the thread starts, so the restore side can reach it
		// through this window.
		new ThreadJoinWaiter(progressDialog, new RestoreRunThread(this)).start();
		progressDialog.setVisible(true);
	}

	/**
	 * Writes the set's stop file, which the restore's watcher reads as a stop by the user.
	 */
	final void requestStop()
	{
		try
		{
			File file = backupSet.getInterruptFile();
			// The parent folder is created because the set's folder may not exist yet; FileWriter
			// then truncates any earlier content.
			file.getParentFile().mkdirs();
			FileWriter out = new FileWriter(file);
			try
			{
				out.write("USER\n");
			}
			finally
			{
				// Closing in finally releases the file even when the write fails; an IOException
				// from either step goes to the status line.
				out.close();
			}
		}
		catch (IOException e)
		{
			statusLabel.setText(e.getMessage());
		}
	}
}
