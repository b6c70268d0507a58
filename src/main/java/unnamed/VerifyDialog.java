package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the verification of the backed-up files: the seed-load copy of the selected set
 * is restored into a temporary folder and each file compared with its source.
 */
public class VerifyDialog extends OptionDialog
{
	private BackupProfile backupSet;
	JList results = new JList();
	JButton verifyButton = new JButton(UIRes.bundle.getString("T_VERIFY"));

	public VerifyDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_VERIFY"));
		// This is null when no set is selected or the id is not found. The verify button stays
		// disabled then.
		backupSet = Branding.getLicenseInfo().getBackupSetStore().findBackupSet(BackupSetUtils.getSelectedId());
		JScrollPane scroll = new JScrollPane(results);
		scroll.setPreferredSize(new Dimension(460, 200));
		contentPanel.add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(verifyButton);
		contentPanel.add(buttons, BorderLayout.SOUTH);
		verifyButton.setEnabled(backupSet != null);
		verifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				startVerify();
			}
		});
	}

	final void startVerify()
	{
		// Disabled for the whole run, so only one verification runs at a time. It is enabled again
		// on the event thread.
		verifyButton.setEnabled(false);
		results.setListData(new Object[0]);
		// Verification runs off the event thread. Results are handed back through invokeLater
		// because Swing components are updated on the event thread.
		new Thread() {
			public void run()
			{
				final ArrayList lines = verify(Branding.getLicenseInfo(), backupSet);
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						results.setListData(lines.toArray());
						verifyButton.setEnabled(true);
					}
				});
			}
		}.start();
	}

	/**
	 * Restores the blocks of the set's seed-load copy one by one into the temporary folder
	 * <temp>/verify, compares each restored file with its source and removes the folder. The
	 * first line counts the files checked; each further line names a file that differs or
	 * cannot be read.
	 */
	static final ArrayList verify(ResourceRegistry context, BackupProfile backupSet)
	{
		File copy = DefaultBackupThread.getSeedDir(context, backupSet);
		File temp = backupSet.getWorkFile("verify");
		// For type "FILE" the root is null, so new File(null, name) takes the restored name as the
		// path itself. Otherwise names are resolved under <workingDir>/<id>.
		File sourceRoot = "FILE".equals(backupSet.getType()) ? null : new File(backupSet.getWorkingDir(), backupSet.getId());
		Hashtable catalog = readCatalog(copy);
		// A one-element array, so the anonymous listener can record the name of the file being
		// restored.
		final String[] current = new String[1];
		DecryptListenerAdapter names = new DecryptListenerAdapter() {
			public void doFileStarted(LogMessage msg)
			{
				current[0] = (String) msg.getValue();
			}
		};
		ArrayList lines = new ArrayList();
		int checked = 0;
		ArrayList blocks = DecryptionTask.listBlocks(copy);
		// Cleared first, so leftovers from an earlier run are never compared.
		FileUtil.deleteTree(temp);
		try
		{
			for (int i = 0; i < blocks.size(); i++)
			{
				File block = (File) blocks.get(i);
				// Each block is restored alone, so a bad block fails only its own file and
				// current[0] names that file.
				ArrayList one = new ArrayList();
				one.add(block);
				DecryptEventDispatcher dispatcher = new DecryptEventDispatcher();
				dispatcher.addListener(names);
				// Reset so that a block that starts no file is skipped and not counted.
				current[0] = null;
				try
				{
					new DecryptionTask(one, "Current", copy, temp, dispatcher, null).decryptFiles();
					if (current[0] == null)
						continue;
					checked++;
					// Files.mismatch returns -1 only for identical content. A missing file throws,
					// and the catch reports it.
					if (Files.mismatch(new File(temp, current[0]).toPath(), new File(sourceRoot, current[0]).toPath()) != -1)
						lines.add(UIRes.bundle.format("VERIFY_DIFFERS", current[0]));
				}
				catch (Exception e)
				{
					// A failed block still counts as checked. Its name comes from the listener,
					// then the catalog, then the block's own file name.
					checked++;
					String name = current[0] != null ? current[0] : (String) catalog.get(block.getName());
					String message = e.getMessage() != null ? e.getMessage()
						: ResourceRegistry.getResources().formatMessage("DECRYPT_BAD_BLOCK", block.getPath());
					lines.add((name == null ? block.getName() : name) + ": " + message);
				}
			}
		}
		finally
		{
			FileUtil.deleteTree(temp);
		}
		// Inserted at index 0 after the loop, so the count line comes first.
		lines.add(0, UIRes.bundle.format("VERIFY_CHECKED", String.valueOf(checked)));
		return lines;
	}

	/**
	 * The names of the entries in files/catalog.txt by block, for a block whose record cannot
	 * be read.
	 */
	private static final Hashtable readCatalog(File copy)
	{
		// Tab-separated lines, keyed by field 0, with field 3 as the name. Lines with fewer than
		// four fields are skipped. An unreadable catalog gives the entries read so far, or none.
		Hashtable names = new Hashtable();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(new File(copy, "files" + File.separator + "catalog.txt")));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					// The limit of 5 keeps later tabs inside the last field. For example,
					// "b\tx\ty\tn\tp\tq" gives f[3] = "n" and f[4] = "p\tq".
					String[] f = line.split("\t", 5);
					if (f.length > 3)
						names.put(f[0], f[3]);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
		}
		return names;
	}
}
