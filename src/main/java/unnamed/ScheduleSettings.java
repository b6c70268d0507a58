/*
 * Holds the settings of one schedule: start time, name, frequency, interval, comment, the days it
 * runs on, and start day, month, hour and year. The no-argument constructor fills defaults through
 * the full one: start now, empty name and comment, "DAILY" with interval 7, no days selected, day
 * 1, month 1, hour 1 and the current year.
 */
package unnamed;

import java.util.Calendar;

public class ScheduleSettings {
    private long startTime;
    private String name;
    private String frequency;
    private int interval;
    private String comment;

    // Days of the week on which the schedule runs
    private boolean runMonday;
    private boolean runTuesday;
    private boolean runWednesday;
    private boolean runThursday;
    private boolean runSaturday;
    private boolean runFriday;
    private boolean runSunday;

    private int startDay;
    private int startMonth;

    private int startHour;

    // Defaults to the current year
    private int startYear;

    public ScheduleSettings() {
        this(System.currentTimeMillis(), "", "DAILY", 7,
                "", false, false, false, false, false, false, false,
                1, 1, 1, Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Day flags are taken Sunday first, then Monday through Saturday, and assigned by name, so the
     * different field declaration order has no effect.
     */
    public ScheduleSettings(long startTime, String name, String frequency, int interval, String comment, boolean runSunday, boolean runMonday, 
                            boolean runTuesday, boolean runWednesday, boolean runThursday, boolean runFriday, boolean runSaturday, int startDay, 
                            int startMonth, int startHour, int startYear) {
        this.startTime = startTime;
        this.name = name;
        this.frequency = frequency;
        this.interval =  interval;
        this.comment = comment;
        this.runMonday = runMonday;
        this.runTuesday = runTuesday;
        this.runWednesday = runWednesday;
        this.runThursday = runThursday;
        this.runSaturday = runSaturday;
        this.runFriday = runFriday;
        this.runSunday = runSunday;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startHour = startHour;
        this.startYear = startYear;
    }
}
