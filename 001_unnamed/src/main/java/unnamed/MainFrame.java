package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;

import com.ixdaria.obm.ui.UIRes;

/**
 * The client's main window: the backup sets of the store, the start and stop buttons and the
 * status bar.
 */
public class MainFrame extends StatusBarFrame
{
	public JButton startButton = new JButton(UIRes.bundle.getMessage("B_START"));
	public JButton stopButton = new JButton(UIRes.bundle.getMessage("B_STOP"));
	private JList backupSetList;

	public MainFrame(BackupSetStore store)
	{
		setTitle(Branding.getTitle());
		backupSetList = new JList(store.getBackupSets().toArray()) {
			public JToolTip createToolTip()
			{
				StatefulToolTip tip = new StatefulToolTip();
				tip.setComponent(this);
				return tip;
			}

			public String getToolTipText(MouseEvent e)
			{
				int i = locationToIndex(e.getPoint());
				if (i == -1)
					return null;
				BackupProfile p = (BackupProfile) getModel().getElementAt(i);
				return p.getFrom() + "\n" + p.getTo();
			}
		};
		backupSetList.setToolTipText("");
		backupSetList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					showSourceTree();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(startButton);
		buttons.add(stopButton);
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				showSelected(startButton.getText());
			}
		});
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				showSelected(stopButton.getText());
			}
		});
		getContentPane().add(new JScrollPane(backupSetList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.NORTH);
		setMinimumDimension(new Dimension(480, 320));
		pack();
	}

	private final void showSelected(String action)
	{
		Object set = backupSetList.getSelectedValue();
		if (set != null)
			setStatusText(action + ": " + set);
	}

	/**
	 * The source tree of the selected set; its check boxes change the set's sources.
	 */
	private final void showSourceTree()
	{
		BackupProfile set = (BackupProfile) backupSetList.getSelectedValue();
		if (set == null)
			return;
		JDialog dialog = new JDialog(this, set.getName());
		dialog.getContentPane().add(new TreePanel(set));
		dialog.setSize(400, 480);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	protected void onEnterPressed()
	{
		showSelected(startButton.getText());
	}

	public final void requestClose()
	{
		exitApplication();
	}

	public final void closeFrame()
	{
		exitApplication();
	}

	public final void handleWindowClosing()
	{
		exitApplication();
	}

	public final void handleWindowClosing(WindowEvent e)
	{
		exitApplication();
	}
}
