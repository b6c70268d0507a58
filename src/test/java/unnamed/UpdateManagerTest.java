package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateManagerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AgentHome home;
    private Settings settings;
    private UpdateManager manager;

    private String file(String name) throws Exception
    {
        File f = new File(home.product, name);
        // Returns null for a missing file, so removed files can be checked with assertNull.
        return f.exists() ? AgentHome.read(f).trim() : null;
    }

    private void start() throws Exception
    {
        home = new AgentHome(tmp.getRoot(), "6.0.0.0");
        AgentHome.write(new File(home.product, "lib/a.txt"), "A0");
        AgentHome.write(new File(home.product, "lib/b.txt"), "B0");
        settings = new Settings();
        settings.load(home.config.getPath());
        manager = new UpdateManager(settings, Logger.getLogger("test"));
        manager.readHistory();
    }

    private boolean install(String base, String version, String[] files) throws Exception
    {
        // The files array alternates path and content, so {"lib/a.txt", "A1"} puts A1 into
        // lib/a.txt.
        AgentHome.zip(new File(home.aua, version + "/patch.zip"), files);
        home.index(AgentHome.entry("backup", base, version));
        manager.loadIndexFile();
        manager.checkForUpdate();
        // A patch is installed only after the index names it for the current version.
        assertTrue(manager.hasMatchedUpdate());
        return manager.performUpdate();
    }

    @Test
    public void installsPatchesAndWalksTheHistory() throws Exception
    {
        start();
        assertTrue(install("6.0.0.0", "6.0.0.1", new String[] {"lib/a.txt", "A1", "lib/new.txt", "N1"}));
        assertEquals("6.0.0.1", file("version.txt"));
        assertEquals("A1", file("lib/a.txt"));
        assertTrue(install("6.0.0.1", "6.0.0.2", new String[] {"lib/a.txt", "A2"}));
        assertEquals("6.0.0.2", settings.getCurrentVersion());
        String history = AgentHome.read(new File(home.aua, "history.xml"));
        assertTrue(history.indexOf("6.0.0.0") < history.indexOf("6.0.0.1"));
        assertTrue(history.indexOf("6.0.0.1") < history.indexOf("6.0.0.2"));
        assertFalse(manager.hasMatchedUpdate());

        assertTrue(manager.downgradeTo("6.0.0.0"));
        assertEquals("6.0.0.0", file("version.txt"));
        assertEquals("A0", file("lib/a.txt"));
        assertNull(file("lib/new.txt"));

        assertFalse(manager.upgradeTo("6.0.0.0"));
        assertTrue(manager.upgradeTo("6.0.0.2"));
        assertEquals("6.0.0.2", file("version.txt"));
        assertEquals("A2", file("lib/a.txt"));
        assertEquals("N1", file("lib/new.txt"));
        assertFalse(new File(home.aua, "restore.properties").exists());
    }

    @Test
    public void downgradeThatCannotPutAFileBackFails() throws Exception
    {
        start();
        AgentHome.write(new File(home.product, "lib/x"), "X0");
        // The patch turns lib/x from a file into a folder, so on downgrade the old file has
        // nowhere to go.
        assertTrue(install("6.0.0.0", "6.0.0.1", new String[] {"lib/x/y", "Y1"}));
        try
        {
            manager.downgradeTo("6.0.0.0");
            fail("lib/x is a folder now, so the file lib/x cannot be put back");
        }
        catch(DowngradeException expected)
        {
        }
        assertEquals("6.0.0.1", file("version.txt"));
    }

    @Test
    public void engagedFileRollsBackToThePreviousFiles() throws Exception
    {
        start();
        File locked = new File(home.product, "lib/b.txt");
        // The immutable flag stops lib/b.txt from being replaced, so the install cannot complete;
        // the finally block clears the flag so the temporary folder can be deleted.
        assertEquals("chattr +i, which needs root and a file system with the immutable flag", 0,
            new ProcessBuilder("chattr", "+i", locked.getPath()).start().waitFor());
        try
        {
            assertFalse(install("6.0.0.0", "6.0.0.1", new String[] {"lib/a.txt", "A1", "lib/b.txt", "B1"}));
        }
        finally
        {
            new ProcessBuilder("chattr", "-i", locked.getPath()).start().waitFor();
        }
        assertEquals("6.0.0.0", file("version.txt"));
        assertEquals("A0", file("lib/a.txt"));
        assertEquals("B0", file("lib/b.txt"));
        assertFalse(new File(home.aua, "restore.properties").exists());
    }

    @Test
    public void busyBackupClientPostponesTheInstall() throws Exception
    {
        start();
        File user = tmp.newFolder("alice");
        AgentHome.write(new File(home.product, "home.txt"), user.getPath() + "\n");
        new File(user, "config").mkdirs();
        AgentHome.writeProfile(new File(user, "config/Profile.sys"), "<profile user=\"alice\"/>");
        File running = AgentHome.write(new File(user, "ipc/BackupSet/1/running"), "");
        assertFalse(install("6.0.0.0", "6.0.0.1", new String[] {"lib/a.txt", "A1"}));
        assertEquals("6.0.0.0", file("version.txt"));
        assertEquals("A0", file("lib/a.txt"));

        // Backdating the marker by eleven minutes makes the update treat the running backup as
        // stale, so it deletes the marker and installs.
        running.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
        assertTrue(manager.performUpdate());
        assertFalse(running.exists());
        assertEquals("6.0.0.1", file("version.txt"));
        assertEquals("A1", file("lib/a.txt"));
    }
}
