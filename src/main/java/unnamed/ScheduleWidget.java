/*
 * The constructor builds the form, fills it from the edited schedule with load(), then runs the
 * enabling logic so that only the chosen kind's controls are active. The four kind radios share
 * one button group and the two month options share another; listeners are attached to both groups
 * and to the three numeric fields. save() reads the fields into a new schedule of the selected
 * kind. It puts that schedule at the old one's index in the set's schedule list, or appends it.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Edits one schedule of a backup set: its name, time and kind (daily, weekly on the chosen days,
 * monthly on a day or the nth weekday, or custom). Saving replaces the edited schedule or adds a
 * new one to the set.
 */
public class ScheduleWidget extends Widget
{
	private BackupProfile profile;
	private Schedule schedule;
	JTextField nameField = new JTextField(20);
	JTextField hourField = new JTextField("0", 2);
	JTextField minuteField = new JTextField("0", 2);
	JRadioButton dailyRadio = new JRadioButton(UIRes.bundle.getMessage("V_DAILY"), true);
	JRadioButton weeklyRadio = new JRadioButton(UIRes.bundle.getMessage("V_WEEKLY"));
	JRadioButton monthlyRadio = new JRadioButton(UIRes.bundle.getMessage("V_MONTHLY"));
	JRadioButton customRadio = new JRadioButton(UIRes.bundle.getMessage("CUSTOM"));
	/**
	 * Index 0 is Sunday, matching DAY_KEYS and the order of the array passed to WeeklySchedule on
	 * save.
	 */
	JCheckBox[] dayBoxes = new JCheckBox[7];
	JRadioButton dayOfMonthOption = new JRadioButton(UIRes.bundle.getMessage("V_DAY"), true);
	JRadioButton weekdayOfMonthOption = new JRadioButton(UIRes.bundle.getMessage("V_THE"));
	JTextField dayField = new JTextField("1", 2);
	JComboBox ordinalBox = new JComboBox();
	JComboBox weekdayBox = new JComboBox();
	JTextField customField = new JTextField(20);
	JComponent weekDayPanel = new JPanel(new GridLayout(1, 7));
	JComponent monthlyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private static final String[] DAY_KEYS = {"DOW_SUN", "DOW_MON", "DOW_TUE", "DOW_WED", "DOW_THU", "DOW_FRI", "DOW_SAT"};

	public ScheduleWidget(WidgetContext context)
	{
		setLayout(new BorderLayout(5, 5));
		profile = context.getModel().getProfile();
		// This may be null, in which case load() keeps the defaults: daily, time 0:0, day 1.
		schedule = (Schedule) context.getSettings();
		ButtonGroup types = new ButtonGroup();
		JRadioButton[] typeRadios = {dailyRadio, weeklyRadio, monthlyRadio, customRadio};
		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < typeRadios.length; i++)
		{
			types.add(typeRadios[i]);
			typePanel.add(typeRadios[i]);
			typeRadios[i].addActionListener(new DelegatingActionListener(this));
		}
		dailyRadio.addItemListener(new ItemDisablingListener(this));
		for (int i = 0; i < 7; i++)
		{
			dayBoxes[i] = new JCheckBox(UIRes.bundle.getMessage(DAY_KEYS[i]));
			weekDayPanel.add(dayBoxes[i]);
		}
		ButtonGroup monthOptions = new ButtonGroup();
		monthOptions.add(dayOfMonthOption);
		monthOptions.add(weekdayOfMonthOption);
		dayOfMonthOption.addItemListener(new ItemDispatcher(this));
		weekdayOfMonthOption.addItemListener(new ItemDispatcher(this));
		for (int i = 0; i < 5; i++)
			ordinalBox.addItem(ParentPanel.ordinalName(i));
		for (int i = 0; i < 10; i++)
			weekdayBox.addItem(ParentPanel.weekdayName(i));
		monthlyPanel.add(dayOfMonthOption);
		monthlyPanel.add(dayField);
		monthlyPanel.add(weekdayOfMonthOption);
		monthlyPanel.add(ordinalBox);
		monthlyPanel.add(weekdayBox);
		hourField.addKeyListener(new KeyTypedAdapter(this));
		minuteField.addKeyListener(new KeyTypedAdapter(this));
		dayField.addKeyListener(new KeyTypedAdapter(this));

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(UIRes.resources.formatString("P_COLON", UIRes.bundle.getMessage("F_NAME"))));
		top.add(nameField);
		top.add(new JLabel(UIRes.resources.formatString("P_COLON", UIRes.bundle.getMessage("F_TIME"))));
		top.add(hourField);
		top.add(new JLabel(":"));
		top.add(minuteField);
		JPanel kinds = new JPanel(new GridLayout(0, 1));
		kinds.add(typePanel);
		kinds.add(weekDayPanel);
		kinds.add(monthlyPanel);
		kinds.add(customField);
		add(top, BorderLayout.NORTH);
		add(kinds, BorderLayout.CENTER);
		PanelLayouts.applyStyle(this);
		// load() must run first, because it selects the kind radio that performAction() then reads
		// to enable controls.
		load();
		performAction();
		onDayOfMonthOptionChanged(null);
		onWeekdayOfMonthOptionChanged(null);
	}

	private final void load()
	{
		if (schedule == null)
			return;
		nameField.setText(schedule.getLabel());
		ScheduleTime time = null;
		// A daily schedule needs no radio change, since dailyRadio starts selected.
		if (schedule instanceof DailySchedule)
			time = ((DailySchedule) schedule).getTime();
		else if (schedule instanceof WeeklySchedule)
		{
			weeklyRadio.setSelected(true);
			for (int i = 0; i < 7; i++)
				dayBoxes[i].setSelected(((WeeklySchedule) schedule).isDaySelected(i));
			time = ((WeeklySchedule) schedule).getTime();
		}
		else if (schedule instanceof MonthlySchedule)
		{
			MonthlySchedule monthly = (MonthlySchedule) schedule;
			monthlyRadio.setSelected(true);
			// A day of month of zero or less means the nth-weekday form. Otherwise
			// dayOfMonthOption stays selected from its initial state.
			if (monthly.getDayOfMonth() > 0)
				dayField.setText(Integer.toString(monthly.getDayOfMonth()));
			else
			{
				weekdayOfMonthOption.setSelected(true);
				// The stored ordinal and weekday are used as combo indexes, so values outside 0..4
				// and 0..9 make setSelectedIndex throw.
				ordinalBox.setSelectedIndex(monthly.getWeekOrdinal());
				weekdayBox.setSelectedIndex(monthly.getWeekday());
			}
			time = monthly.getTime();
		}
		else if (schedule instanceof CustomSchedule)
		{
			customRadio.setSelected(true);
			customField.setText(((CustomSchedule) schedule).getCustomDescription());
			time = ((CustomSchedule) schedule).getTime();
		}
		// An unrecognised schedule type leaves the time fields at their defaults.
		if (time != null)
		{
			hourField.setText(Integer.toString(time.getHour()));
			minuteField.setText(Integer.toString(time.getMinute()));
		}
	}

	/**
	 * Enables the controls of the chosen kind of schedule.
	 */
	public final void performAction()
	{
		weekDayPanel.setEnabled(weeklyRadio.isSelected());
		// The panel's own enabled state does not reach its children in Swing, so each box is
		// enabled one by one.
		for (int i = 0; i < 7; i++)
			dayBoxes[i].setEnabled(weeklyRadio.isSelected());
		monthlyPanel.setEnabled(monthlyRadio.isSelected());
		dayOfMonthOption.setEnabled(monthlyRadio.isSelected());
		weekdayOfMonthOption.setEnabled(monthlyRadio.isSelected());
		onDayOfMonthOptionChanged(null);
		onWeekdayOfMonthOptionChanged(null);
		customField.setEnabled(customRadio.isSelected());
	}

	public final void onDayOfMonthOptionChanged(ItemEvent e)
	{
		dayField.setEnabled(monthlyRadio.isSelected() && dayOfMonthOption.isSelected());
	}

	public final void onWeekdayOfMonthOptionChanged(ItemEvent e)
	{
		ordinalBox.setEnabled(monthlyRadio.isSelected() && weekdayOfMonthOption.isSelected());
		weekdayBox.setEnabled(monthlyRadio.isSelected() && weekdayOfMonthOption.isSelected());
	}

	/**
	 * The hour, minute and day fields take digits only.
	 */
	public final void onKeyTyped(KeyEvent e)
	{
		// Control characters such as backspace pass through so that editing still works. Only
		// typed characters are filtered, not pasted text.
		if (!Character.isDigit(e.getKeyChar()) && !Character.isISOControl(e.getKeyChar()))
			e.consume();
	}

	private static final int number(JTextField field)
	{
		// The leading "0" lets an empty field read as 0. For example, "" becomes "0" and gives 0,
		// and "7" becomes "07" and gives 7. Non-digit text makes parseInt throw.
		return Integer.parseInt("0" + field.getText().trim());
	}

	public boolean save()
	{
		String label = nameField.getText().trim();
		int hour = number(hourField);
		int minute = number(minuteField);
		Schedule saved;
		// The kind comes from the radio group, and daily is used when none of the other three is
		// selected.
		if (weeklyRadio.isSelected())
		{
			boolean[] days = new boolean[7];
			for (int i = 0; i < 7; i++)
				days[i] = dayBoxes[i].isSelected();
			saved = new WeeklySchedule(label, hour, minute, days);
		}
		else if (monthlyRadio.isSelected())
		{
			// The day form stores the typed day number as the position, and the weekday form
			// stores the ordinal's name. The weekday name is passed in both forms.
			String position = dayOfMonthOption.isSelected() ? Integer.toString(number(dayField)) : MonthlySchedule.ORDINAL_NAMES[ordinalBox.getSelectedIndex()];
			saved = new MonthlySchedule(label, "1", position, MonthlySchedule.DAY_NAMES[weekdayBox.getSelectedIndex()], Integer.toString(hour), Integer.toString(minute), "0");
		}
		else if (customRadio.isSelected())
			saved = new CustomSchedule(label, hour, minute, customField.getText());
		else
			saved = new DailySchedule(label, hour, minute);
		ArrayList schedules = profile.getSchedules();
		// indexOf compares with equals, so a null or unlisted schedule gives -1 and the new one is
		// appended.
		int index = schedules.indexOf(schedule);
		if (index >= 0)
			schedules.set(index, saved);
		else
			schedules.add(saved);
		// This always reports success; a bad number has already surfaced as an exception from
		// number().
		return true;
	}
}
