package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.ixdaria.obm.ui.UIRes;

/**
 * Asks whether to start or stop a backup set, and for a database set which kind of backup:
 * getChoice() is 1 for start, 2 for stop and 0 when the window was closed.
 */
public class BackupTypeDialog extends DatabaseDialog
{
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected JPanel optionPanel = new JPanel(new GridLayout(0, 1));
	/**
	 * Full backup starts selected, so the group always has a selection and getSelectedName never
	 * reads a null selection.
	 */
	protected JRadioButton fullBackupButton = new JRadioButton(UIRes.bundle.getString("V_BACKUP_DBFULL"), true);
	protected JRadioButton differentialButton = new JRadioButton(UIRes.bundle.getString("V_BACKUP_DBDIFF"));
	private BackupProfile backupSet;
	/**
	 * Stays 0 if the window is closed without pressing a button.
	 */
	protected int choice = 0;

	public BackupTypeDialog(Frame owner, BackupProfile backupSet)
	{
		super(owner);
		this.backupSet = backupSet;
		// These action commands are the values getSelectedName returns.
		fullBackupButton.setActionCommand("DATABASE");
		differentialButton.setActionCommand("DIFFERENTIAL");
		buttonGroup.add(fullBackupButton);
		buttonGroup.add(differentialButton);
		optionPanel.add(fullBackupButton);
		optionPanel.add(differentialButton);
		initLayout(owner);
	}

	/**
	 * Lays the window out again with the options now in optionPanel; the options are shown only
	 * for a set that is not a plain file backup.
	 */
	protected final void initLayout(Frame owner)
	{
		// Can be called again after optionPanel changes; the old content is dropped before the new
		// pane is set.
		getContentPane().removeAll();
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(backupSet.getName()), BorderLayout.NORTH);
		// For FILE sets the options are only hidden, and the default selection is kept, so
		// getSelectedType still returns "DATABASE" after Start or Stop.
		optionPanel.setVisible(!"FILE".equals(backupSet.getType()));
		content.add(optionPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button(UIRes.bundle.getString("B_START"), 1));
		buttons.add(button(UIRes.bundle.getString("B_STOP"), 2));
		buttons.add(button(UIRes.bundle.getString("B_CANCEL"), 0));
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(owner);
	}

	private final JButton button(String text, final int value)
	{
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				choice = value;
				// The window is hidden, not disposed, so the choice and selection stay readable
				// afterwards.
				setVisible(false);
			}
		});
		return button;
	}

	public final int getChoice()
	{
		return choice;
	}

	public final String getSelectedName()
	{
		return buttonGroup.getSelection().getActionCommand();
	}

	public final String getSelectedType()
	{
		// Null only when the window was cancelled or closed; Stop still returns the selection.
		return choice == 0 ? null : getSelectedName();
	}
}
