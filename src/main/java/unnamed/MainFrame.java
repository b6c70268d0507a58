/*
 * Builds the client's main window around a list bound to BackupSetUtils.backupSetTracker, plus
 * start and stop buttons and two menus. Every button and menu item sends its action command to one
 * listener, which passes it to perform. perform looks up the selected set and calls into
 * BackupSetUtils to run, stop, add, delete or save sets, or to show dialogs. The list's selection
 * is copied into BackupSetUtils.setSelectedId, so perform and the stop dialog work on the same
 * set.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.ixdaria.obm.ui.UIRes;

/**
 * The client's main window: the backup sets of the store, the start and stop buttons, the menus
 * of the backup-set actions and the status bar.
 */
public class MainFrame extends StatusBarFrame
{
	public JButton startButton = new JButton(UIRes.bundle.getMessage("B_START"));
	public JButton stopButton = new JButton(UIRes.bundle.getMessage("B_STOP"));
	private JList backupSetList;

	public MainFrame()
	{
		setTitle(Branding.getTitle());
		backupSetList = new JList(BackupSetUtils.backupSetTracker) {
			public JToolTip createToolTip()
			{
				MultiLineToolTip tip = new MultiLineToolTip();
				tip.setComponent(this);
				return tip;
			}

			// The hover text is the set's source and destination on two lines, which the
			// multi-line tip can display; an index of -1 means there is no cell at that point.
			public String getToolTipText(MouseEvent e)
			{
				int i = locationToIndex(e.getPoint());
				if (i == -1)
					return null;
				BackupProfile p = (BackupProfile) getModel().getElementAt(i);
				return p.getFrom() + "\n" + p.getTo();
			}
		};
		backupSetList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				BackupProfile set = (BackupProfile) value;
				// Running sets are shown through the V_RUNNING text; the renderer changes only the
				// displayed text, not the stored object.
				String text = BackupSetUtils.backupSetTracker.isRunning(set.getId())
					? UIRes.bundle.format("V_RUNNING", set.getName()) : set.getName();
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		});
		// An empty tip text registers the list with the tooltip manager, so getToolTipText above
		// is called on each hover.
		backupSetList.setToolTipText("");
		backupSetList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				BackupProfile set = (BackupProfile) backupSetList.getSelectedValue();
				// A cleared selection stores null, which makes perform ignore START and STOP.
				BackupSetUtils.setSelectedId(set == null ? null : set.getId());
			}
		});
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
		startButton.setActionCommand("START");
		stopButton.setActionCommand("STOP");
		// actions is declared further down, but field initializers run before the constructor
		// body, so it is already set here.
		startButton.addActionListener(this.actions);
		stopButton.addActionListener(this.actions);
		JMenuBar menuBar = new JMenuBar();
		// Each command name serves as the action command and, with MI_ in front, as the label key:
		// NEW takes its label from MI_NEW.
		menuBar.add(menu("M_BSET", new String[] { "NEW", "NEW_LOTUS", "DELETE", "SAVE", "REFRESH", "OPTIONS" }));
		menuBar.add(menu("M_TOOLS", new String[] { "RESTORE", "SCHEDULE", "REPORT", "VERIFY", "USER" }));
		setJMenuBar(menuBar);
		getContentPane().add(new JScrollPane(backupSetList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.NORTH);
		setMinimumDimension(new Dimension(480, 320));
		pack();
		// The list is filled only after the window has been built and packed.
		BackupSetUtils.refreshBackupSets();
	}

	private final JMenu menu(String key, String[] commands)
	{
		JMenu menu = new JMenu(UIRes.bundle.getString(key));
		for (int i = 0; i < commands.length; i++)
		{
			JMenuItem item = new JMenuItem(UIRes.bundle.getString("MI_" + commands[i]));
			item.setActionCommand(commands[i]);
			item.addActionListener(this.actions);
			menu.add(item);
		}
		return menu;
	}

	private final ActionListener actions = new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				perform(e.getActionCommand());
			}
			catch (IOException ex)
			{
				// A failing command is reported in a message box instead of escaping the event
				// thread.
				BackupSetUtils.showErrorMessage(ex.getMessage());
			}
		}
	};

	/**
	 * Carries out a button or menu command through BackupSetUtils.
	 */
	final void perform(String command) throws IOException
	{
		String id = BackupSetUtils.getSelectedId();
		BackupProfile set = id == null ? null : Branding.getLicenseInfo().getBackupSetStore().findBackupSet(id);
		// START does nothing if no set is selected or if the selected set is already running. STOP
		// needs a selected set, but the dialog decides which running set to stop. Commands not
		// listed here do nothing.
		if ("START".equals(command) && set != null && !BackupSetUtils.isRunning(id))
			BackupSetUtils.startBackupSet(id, new LogWriter());
		else if ("STOP".equals(command) && set != null)
			new JSelectBsetToBlockDialog(this).setVisible(true);
		else if ("NEW".equals(command))
		{
			NewBackupSetDialog dialog = new NewBackupSetDialog(this);
			dialog.setVisible(true);
			// A set is added and the configuration saved only when the dialog produced a result.
			if (dialog.getResult() != null)
			{
				BackupSetUtils.addBackupSet(dialog.getResult());
				BackupSetUtils.saveConfiguration();
			}
		}
		else if ("NEW_LOTUS".equals(command))
			BackupSetUtils.showLotusNewBackupSetDialog(true, true);
		else if ("DELETE".equals(command))
		{
			BackupSetUtils.deleteBackupSet(id);
			BackupSetUtils.saveConfiguration();
		}
		else if ("SAVE".equals(command))
			BackupSetUtils.saveBackupSets(true);
		else if ("REFRESH".equals(command))
			BackupSetUtils.refreshBackupSets();
		else if ("OPTIONS".equals(command))
			BackupSetUtils.showBackupSetOptionsDialog(true, true);
		else if ("RESTORE".equals(command))
			BackupSetUtils.showRestoreOptionsDialog(true, true);
		else if ("SCHEDULE".equals(command))
			BackupSetUtils.showScheduleDialog(true, true);
		else if ("REPORT".equals(command))
			BackupSetUtils.showReportDialog(true, true);
		else if ("VERIFY".equals(command))
			BackupSetUtils.showVerifyDialog(true, true);
		else if ("USER".equals(command))
			BackupSetUtils.showUserDialog(true, true);
	}

	/**
	 * The source tree of the selected set; its check boxes change the set's sources, which are
	 * saved when OK closes the window.
	 */
	private final void showSourceTree()
	{
		BackupProfile set = (BackupProfile) backupSetList.getSelectedValue();
		if (set == null)
			return;
		OptionDialog dialog = new OptionDialog(this, set.getName());
		TreePanel tree = new TreePanel(set);
		tree.setPreferredSize(new Dimension(400, 440));
		dialog.contentPanel.add(tree);
		dialog.setAllowCancel(false);
		dialog.setVisible(true);
		try
		{
			// Saving happens once setVisible returns; a save failure is shown to the user, not
			// thrown.
			BackupSetUtils.saveConfiguration();
		}
		catch (IOException e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}

	protected void onEnterPressed()
	{
		// Enter acts like the Start button, going through the same listener and the same error
		// handling.
		actions.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "START"));
	}

	public final void requestClose()
	{
		// Each of the four close requests ends the application in the same way.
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
