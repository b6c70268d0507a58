/*
 * Checks how ScheduleSet picks the next run time, and the defaults and equality rules of
 * RetentionPolicy and LocalBackupSettings. Schedule entries are built from Calendars relative to
 * the current time, so whether a window is open depends on when the test runs.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class SettingsValuesTest
{
    /**
     * Copies only day of week, hour and minute from each Calendar, so the date itself is dropped.
     */
    private static ScheduleEntry entry(int jobType, Calendar start, Calendar end, long next)
    {
        ScheduleEntry e = new ScheduleEntry();
        e.jobType = (byte) jobType;
        e.startDay = start.get(Calendar.DAY_OF_WEEK);
        e.startHour = start.get(Calendar.HOUR_OF_DAY);
        e.startMinute = start.get(Calendar.MINUTE);
        e.endDay = end.get(Calendar.DAY_OF_WEEK);
        e.endHour = end.get(Calendar.HOUR_OF_DAY);
        e.endMinute = end.get(Calendar.MINUTE);
        e.nextRunTime = next;
        return e;
    }

    private static Calendar inHours(int hours)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    @Test
    public void scheduleSetTakesTheEarliestRunOfTheWindowsOpenNowForTheJobType()
    {
        ScheduleSet set = new ScheduleSet();
        // An empty set and a set whose only type-1 window opens two hours ahead both give -1.
        assertEquals(-1, set.getNextRunTime((byte) 1));
        set.addEntry(entry(1, inHours(2), inHours(3), 100));
        assertEquals(-1, set.getNextRunTime((byte) 1));
        Calendar now = Calendar.getInstance();
        set.addEntry(entry(1, now, now, 700));
        set.addEntry(entry(1, inHours(-1), inHours(1), 500));
        set.addEntry(entry(2, now, now, 50));
        // Of the type-1 windows covering now, 500 is below 700; type 2 returning 50 shows that a
        // zero-length window at the current minute counts as open.
        assertEquals(500, set.getNextRunTime((byte) 1));
        assertEquals(50, set.getNextRunTime((byte) 2));
    }

    @Test
    public void retentionAndLocalBackupSettingsRules()
    {
        RetentionPolicy days = new RetentionPolicy();
        assertEquals("DAYS", days.getName());
        assertEquals(new RetentionPolicy("DAYS", 7), days);
        assertFalse(new RetentionPolicy("DAYS", 8).equals(days));
        assertFalse(new RetentionPolicy("JOBS", 7).equals(days));

        LocalBackupSettings local = new LocalBackupSettings();
        local.setPath("/data/local");
        assertEquals("/data/local", local.getPath());
        local.setPath("");
        // An empty path falls back to the default path instead of being stored.
        assertEquals(LocalBackupSettings.defaultPath, local.getPath());
        assertEquals("/LocalBackup", LocalBackupSettings.defaultPath);
        assertTrue(LocalBackupSettings.isValidName("/data/local"));
        assertFalse(LocalBackupSettings.isValidName("C:\\data"));
        assertEquals(new LocalBackupSettings(false, true, "/LocalBackup", true, false), new LocalBackupSettings());
    }
}
