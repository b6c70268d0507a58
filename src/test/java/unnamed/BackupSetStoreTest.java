/*
 * Round-trips backup settings through the shipped Profile.sys. It copies the file into a temporary
 * home, loads it through a ResourceRegistry's BackupSetStore, edits one set, saves with
 * BackupSetSaver and reloads through a fresh registry. It then reads the same file through
 * ConfigFile and converts it to a text report. A second test checks the IOException message for a
 * missing settings file and for a plain XML file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackupSetStoreTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shippedHomeLoadsAndAChangedSetReadsBackAfterSave() throws Exception
    {
        File home = tmp.newFolder("home");
        File profile = new File(home, "config/Profile.sys");
        profile.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("dist/client/config/Profile.sys").toPath(), profile.toPath());
        ResourceRegistry context = new ResourceRegistry(home);
        BackupSetStore store = context.getBackupSetStore();
        store.load();
        assertEquals(2, store.getBackupSets().size());
        BackupProfile docs = store.findBackupSet("1000000000001");
        assertEquals("Documents", docs.getName());
        assertEquals("/var/backup/documents", docs.getTo());
        // Sets are kept in a list in file order; index 1 is the second set in the shipped profile.
        BackupProfile settings = (BackupProfile) store.getBackupSets().get(1);
        // getFrom joins the source paths with ';'.
        assertEquals("/etc;/home/backup/.config", settings.getFrom());
        assertEquals(1, settings.getScheduleSet().getEntries().size());

        docs.setName("My documents");
        // Adding to the sources list changes what getFrom returns, as the reload below checks:
        // "/home/backup/Documents;/srv/shared".
        docs.getSources().add("/srv/shared");
        // The retention count of 30 is read back through getCopies.
        docs.getRetentionPolicy().setCount(30);
        ScheduleEntry e = new ScheduleEntry();
        e.jobType = 2; e.startDay = 2; e.startHour = 8; e.endDay = 6; e.endHour = 18; e.nextRunTime = 12345L;
        docs.getScheduleSet().addEntry(e);
        new BackupSetSaver(context, store.getFile(), store.getDirectory()).save();

        // A new registry is used so the values come from the saved file, not from the objects
        // edited above.
        BackupSetStore again = new ResourceRegistry(home).getBackupSetStore();
        again.load();
        BackupProfile read = again.findBackupSet("1000000000001");
        assertEquals("My documents", read.getName());
        assertEquals("/home/backup/Documents;/srv/shared", read.getFrom());
        assertEquals(30, read.getCopies());
        // The first schedule entry read back is expected to be the one added above, with every
        // field kept, including nextRunTime.
        ScheduleEntry r = (ScheduleEntry) read.getScheduleSet().getEntries().iterator().next();
        assertEquals(2, r.jobType);
        assertEquals(18, r.endHour);
        assertEquals(12345L, r.nextRunTime);
        // getEntries holds top-level profile values; "user" is also what ConfigFile.loadConfig
        // returns below.
        assertEquals("backup", again.getEntries().get("user"));

        HashMap report = ConfigFile.loadConfig(profile.getPath());
        assertEquals("backup", report.get("user"));
        File txt = new File(home, "report.txt");
        assertTrue(ConfigFile.convertConfig(profile.getPath(), txt.getPath()));
        String text = new String(java.nio.file.Files.readAllBytes(txt.toPath()));
        // Each set becomes one line "BSET-id=" followed by sources, destination, copies and type,
        // separated by commas, e.g.
        // "/home/backup/Documents;/srv/shared,/var/backup/documents,30,FILE".
        assertTrue(text, text.contains("BSET-1000000000001=/home/backup/Documents;/srv/shared,/var/backup/documents,30,FILE"));
    }

    @Test
    public void missingOrUnreadableSettingsFileIsReportedWithItsPath() throws Exception
    {
        File home = tmp.newFolder("empty");
        try
        {
            new ResourceRegistry(home).getBackupSetStore().load();
            fail();
        }
        catch (IOException e)
        {
            // A missing file gives an IOException whose message includes the expected path under
            // config.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot read the settings file " + new File(home, "config/Profile.sys")));
        }
        File bad = new File(home, "config/Profile.sys");
        bad.getParentFile().mkdirs();
        java.io.FileWriter w = new java.io.FileWriter(bad);
        // Plain XML, not in the form the store reads, must fail with the same message prefix as a
        // missing file.
        w.write("<profile user=\"plain text, not coded\"/>");
        w.close();
        try
        {
            new ResourceRegistry(home).getBackupSetStore().load();
            fail();
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot read the settings file"));
        }
    }
}
