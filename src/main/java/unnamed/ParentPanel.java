/*
 * Schedule list panel shared by the schedule editors. The list always shows the schedules of
 * backupSetConfig, each wrapped by createItem. The buttons send their clicks to handleAction,
 * which opens a dialog or removes a schedule and then rebuilds the list. Edit and Remove are
 * enabled only while a row is selected.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

/**
 * The schedule list of a backup set: each schedule is shown through createItem, and Add / Edit
 * open the subclass's dialog for a new or the selected schedule.
 */
public abstract class ParentPanel extends JPanel
{
	/**
	 * Index 0 to 4 picks the key for ordinalName; an index outside the array throws.
	 */
	private static final String[] ORDINAL_KEYS = {"V_FIRST", "V_SECOND", "V_THIRD", "V_FOURTH", "V_LAST"};
	/**
	 * Index 0 to 9 picks the key for weekdayName.
	 */
	private static final String[] WEEKDAY_KEYS = {"V_DAY", "V_WEEKDAY", "V_WEEKEND", "DOW_SUN", "DOW_MON", "DOW_TUE", "DOW_WED", "DOW_THU", "DOW_FRI", "DOW_SAT"};

	protected BackupSetModel backupSet;
	protected BackupProfile backupSetConfig;
	protected BackupProfile sourceModel;
	protected Component focusComponent;
	protected JButton actionButton = new JButton(UIRes.bundle.getString("B_EDIT"));
	private JButton addButton = new JButton(UIRes.bundle.getString("B_ADD"));
	private JButton removeButton = new JButton(UIRes.bundle.getString("B_REMOVE"));
	private DefaultListModel items = new DefaultListModel();
	private JList list = new JList(items);

	public ParentPanel(BackupProfile p)
	{
		super(new BorderLayout(5, 5));
		// All three fields refer to the same profile, and backupSet wraps it for saving.
		backupSet = new BackupSetModel(p);
		backupSetConfig = p;
		sourceModel = p;
		focusComponent = list;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(addButton);
		buttons.add(actionButton);
		buttons.add(removeButton);
		addButton.addActionListener(new ActionAdapter(this));
		actionButton.addActionListener(new ActionAdapter(this));
		removeButton.addActionListener(new ActionAdapter(this));
		list.addMouseListener(new ButtonClickAdapter(this));
		list.addListSelectionListener(new SelectionAdapter(this));
		addFocusListener(new FocusRequester(this));
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(460, 120));
		add(scroll, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		refresh();
	}

	protected ScheduleDescriptor createItem(Schedule e)
	{
		return new ScheduleDescriptor(this, e);
	}

	protected abstract void showDialog();

	protected void showDialog(Schedule e)
	{
		showDialog();
	}

	/**
	 * Lists the set's schedules again.
	 */
	public final void refresh()
	{
		// Rebuilding the list drops the selection, so onSelectionChanged disables Edit and Remove
		// until a row is picked again.
		items.clear();
		ArrayList schedules = backupSetConfig.getSchedules();
		for (int i = 0; i < schedules.size(); i++)
			items.addElement(createItem((Schedule) schedules.get(i)));
		onSelectionChanged(null);
	}

	/**
	 * The items as the list shows them.
	 */
	public final Object[] getItems()
	{
		return items.toArray();
	}

	public final void select(int index)
	{
		list.setSelectedIndex(index);
	}

	public final void handleAction(ActionEvent e)
	{
		ScheduleDescriptor selected = (ScheduleDescriptor) list.getSelectedValue();
		// Add needs no selection; Edit and Remove do nothing without one.
		if (e.getSource() == addButton)
			showDialog();
		else if (selected == null)
			return;
		else if (e.getSource() == actionButton)
			showDialog(selected.getSchedule());
		else
			backupSetConfig.getSchedules().remove(selected.getSchedule());
		// Runs after each branch, so the list shows any change made by the dialog or the removal.
		refresh();
	}

	public final void onSelectionChanged(ListSelectionEvent e)
	{
		actionButton.setEnabled(list.getSelectedIndex() >= 0);
		removeButton.setEnabled(list.getSelectedIndex() >= 0);
	}

	/**
	 * 0 = first ... 4 = last.
	 */
	public static final String ordinalName(int ordinal)
	{
		return UIRes.bundle.getString(ORDINAL_KEYS[ordinal]);
	}

	/**
	 * 0 = any day, 1 = weekday, 2 = weekend day, 3 = Sunday ... 9 = Saturday.
	 */
	public static final String weekdayName(int weekday)
	{
		return UIRes.bundle.getString(WEEKDAY_KEYS[weekday]);
	}
}
