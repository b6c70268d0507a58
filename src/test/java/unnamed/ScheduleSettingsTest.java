/*
 * Drives the schedule editor widgets, the schedule list panel and the contact panel against a
 * registry in a temporary home. It then rereads the stored backup sets through a fresh
 * ResourceRegistry to prove the edits reached disk. Widgets are filled and saved through their
 * public fields and buttons, the owning BackupSetModel is saved afterwards, and list entries are
 * compared through their toString text. A separate check pins that monthly schedules sharing one
 * name collapse into one HashSet element.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScheduleSettingsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a fresh home with a config folder and repoints the static
     * Branding.licenseInfo, which is shared by every test in the run.
     */
    private ResourceRegistry context() throws Exception
    {
        File home = tmp.newFolder("home");
        new File(home, "config").mkdirs();
        ResourceRegistry context = new ResourceRegistry(home);
        Branding.licenseInfo = context;
        return context;
    }

    private static void edit(ScheduleWidget w, String name, String hour, String minute)
    {
        w.nameField.setText(name);
        w.hourField.setText(hour);
        w.minuteField.setText(minute);
    }

    @Test
    public void schedulesAreDescribedSavedAndFoundAgain() throws Exception
    {
        ResourceRegistry context = context();
        BackupProfile set = new BackupProfile("1000000000001");
        context.getBackupSetStore().getBackupSets().add(set);
        DialogLauncherPanel list = new DialogLauncherPanel(set);
        // A null second argument makes each widget create a new schedule; the later edit passes an
        // existing schedule instead.
        WidgetContext add = new WidgetContext(new BackupSetModel(set), null);

        ScheduleWidget daily = new ScheduleWidget(add);
        edit(daily, "Nightly", "21", "30");
        assertTrue(daily.save());
        ScheduleWidget weekly = new ScheduleWidget(add);
        edit(weekly, "Office days", "8", "0");
        weekly.weeklyRadio.doClick();
        weekly.dayBoxes[1].doClick();
        weekly.dayBoxes[3].doClick();
        weekly.dayBoxes[5].doClick();
        assertTrue(weekly.save());
        ScheduleWidget monthly = new ScheduleWidget(add);
        edit(monthly, "Month end", "23", "0");
        monthly.monthlyRadio.doClick();
        monthly.weekdayOfMonthOption.doClick();
        // The expected text below relies on ordinal index 4 selecting last and weekday index 8
        // selecting Friday.
        monthly.ordinalBox.setSelectedIndex(4);
        monthly.weekdayBox.setSelectedIndex(8);
        assertTrue(monthly.save());
        // The model is saved after the widgets, so the list refresh and the later reread both see
        // all three schedules.
        new BackupSetModel(set).save();
        list.refresh();
        String[] expected = {"Nightly (Daily)", "Office days (Weekly - Monday, Wednesday and Friday)", "Month end (Monthly - The last Friday)"};
        assertEquals(Arrays.asList(expected), Arrays.asList(descriptions(list)));

        list.select(2);
        // Reopening the third item must restore its weekday-of-month choice before it is switched
        // to day 15.
        ScheduleWidget again = new ScheduleWidget(new WidgetContext(new BackupSetModel(set), ((ScheduleDescriptor) list.getItems()[2]).getSchedule()));
        assertTrue(again.weekdayOfMonthOption.isSelected());
        again.dayOfMonthOption.doClick();
        again.dayField.setText("15");
        assertTrue(again.save());
        new BackupSetModel(set).save();

        // A new registry on the same home has no in-memory state, so these descriptions come from
        // disk; only the third text changes, so the edit replaced that schedule rather than adding
        // one.
        BackupSetStore reread = new ResourceRegistry(context.getHomeDir()).getBackupSetStore();
        reread.load();
        DialogLauncherPanel reopened = new DialogLauncherPanel(reread.findBackupSet(set.getId()));
        expected[2] = "Month end (Monthly - Day 15)";
        assertEquals(Arrays.asList(expected), Arrays.asList(descriptions(reopened)));
    }

    @Test
    public void monthlySchedulesOfOneNameAreOneInASet() throws Exception
    {
        // The three schedules differ in everything except the name and the second argument, yet
        // they count as one element, so their equals and hashCode ignore the day and time fields.
        HashSet set = new HashSet();
        set.add(new MonthlySchedule("Month end", "1", "Last", "Friday", "23", "0", "0"));
        set.add(new MonthlySchedule("Month end", "1", "15", "Day", "22", "0", "0"));
        assertEquals(1, set.size());
        assertTrue(set.contains(new MonthlySchedule("Month end", "1", "First", "Monday", "8", "0", "0")));
    }

    private static String[] descriptions(ParentPanel list)
    {
        Object[] items = list.getItems();
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++)
            texts[i] = items[i].toString();
        return texts;
    }

    @Test
    public void contactWithInvalidEmailIsRefused() throws Exception
    {
        ResourceRegistry context = context();
        final ArrayList changed = new ArrayList();
        PanelOwner owner = new PanelOwner() {
            public void fireChanged(Object source)
            {
                changed.add(source);
            }
        };
        ContactPanel panel = new ContactPanel(owner);
        panel.nameField.setText("Ann");
        panel.emailField.setText("ann.example.com");
        // A modal message about the bad address would block saveContact, so this thread polls the
        // open windows every 100 ms for about five seconds and disposes the first visible JDialog.
        new Thread() {
            public void run()
            {
                for (int i = 0; i < 50; i++)
                {
                    java.awt.Window[] windows = java.awt.Window.getWindows();
                    for (int w = 0; w < windows.length; w++)
                        if (windows[w] instanceof javax.swing.JDialog && windows[w].isShowing())
                        {
                            windows[w].dispose();
                            return;
                        }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        }.start();
        try
        {
            assertFalse(panel.saveContact());
        }
        catch (HeadlessException messageShown)
        {
        }
        assertTrue(changed.isEmpty());
        assertTrue(ContactPanel.getContacts(context.getBackupSetStore().getEntries()).isEmpty());

        panel.emailField.setText("ann@example.com");
        assertTrue(panel.saveContact());
        ContactPanel edit = new ContactPanel(owner);
        edit.loadContact((IdNamePair) ContactPanel.getContacts(context.getBackupSetStore().getEntries()).get(0));
        edit.emailField.setText("ann@example.org");
        assertTrue(edit.saveContact());
        new BackupSetModel(new BackupProfile("1")).save();
        BackupSetStore reread = new ResourceRegistry(context.getHomeDir()).getBackupSetStore();
        reread.load();
        ArrayList contacts = ContactPanel.getContacts(reread.getEntries());
        assertEquals(1, contacts.size());
        IdNamePair ann = (IdNamePair) contacts.get(0);
        assertEquals("Ann", ann.getName());
        assertEquals("ann@example.org", ann.getLabel());
        // Only the two successful saves notify the owner.
        assertEquals(2, changed.size());
    }
}
