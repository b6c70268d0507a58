/*
 * Runs real backups of a temporary source tree to a local BackupServer and checks what lands in
 * its store. setUp writes a Profile.sys with the server's host, port and credentials, loads it
 * into a ResourceRegistry, and adds set 42 in memory with working/42 as its only source. It also
 * sets the static Branding.licenseInfo. seedLoadAndUpload runs BackupSetRunner for that set
 * synchronously. The restore test then fetches the set back through RestoreTask.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import stubs.BackupServer;

public class BackupUploadTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackupServer server;
    private File store;
    private ResourceRegistry context;
    private BackupProfile set;
    private File src;
    private final BackupSetEvent event = new BackupSetEvent();

    private static void write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Before
    public void setUp() throws Exception
    {
        store = tmp.newFolder("store");
        // Port 0 is passed; the port written into the profile is read back from getPort.
        server = new BackupServer(store, 0);
        File home = tmp.newFolder("home");
        new File(home, "config").mkdirs();
        SysFile sys = new SysFile(new File(home, "config/Profile.sys"));
        sys.put("host", "127.0.0.1");
        sys.put("port", String.valueOf(server.getPort()));
        sys.put("user", "alice");
        sys.put("password", "secret");
        sys.save();
        context = new ResourceRegistry(home);
        context.getBackupSetStore().load();
        // A static field, set before any runner or task reads licence details from it.
        Branding.licenseInfo = context;
        File working = tmp.newFolder("working");
        set = new BackupProfile("42");
        set.getLocalBackupSettings().setPath(working.getPath());
        src = new File(working, "42");
        set.getSources().add(src.getPath());
        // The set is added only to the loaded store in memory; Profile.sys is not rewritten.
        context.getBackupSetStore().getBackupSets().add(set);
    }

    @After
    public void stop()
    {
        server.stop();
    }

    private void seedLoadAndUpload() throws Exception
    {
        File dest = new File(tmp.getRoot(), "dest");
        // Runs set 42 with type FILE; the same event object is shared by all runs in a test.
        new BackupSetRunner(context, "42", "FILE", dest.getPath(), event).run();
    }

    @Test
    public void seedLoadedSetIsUploadedAndAChangeAndADeletedFileFollow() throws Exception
    {
        write(new File(src, "a.txt"), "alpha");
        write(new File(src, "sub/b.txt"), "bravo");
        write(new File(src, "gone.txt"), "bye");
        seedLoadAndUpload();

        // The server mirrors each absolute source path under alice/42/files, because File(parent,
        // absolutePath) appends the whole path.
        File files = new File(new File(store, "alice/42/files"), src.getPath());
        assertEquals("alpha", read(new File(files, "a.txt")));
        assertEquals("bravo", read(new File(files, "sub/b.txt")));
        assertEquals("bye", read(new File(files, "gone.txt")));
        List log = Files.readAllLines(new File(store, "alice/42/log.txt").toPath());
        assertEquals("AddBackupSet\talice\tsecret\t42", log.get(0));
        assertEquals("PurgeBackupSet\talice\tsecret\t42", log.get(1));
        // Fields are tab-separated: after the set id come an empty field, a number, and a
        // timestamp of six dash-separated numeric parts.
        assertTrue((String) log.get(2), ((String) log.get(2)).matches("EndBackup\talice\tsecret\t42\t\t\\d+\t\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));

        write(new File(src, "a.txt"), "alpha, changed");
        new File(src, "gone.txt").delete();
        // The second run must send the changed file and remove the deleted one from the server
        // copy.
        seedLoadAndUpload();

        assertEquals("alpha, changed", read(new File(files, "a.txt")));
        assertFalse(new File(files, "gone.txt").exists());
        // Three log lines per run, so two runs give six.
        assertEquals(6, Files.readAllLines(new File(store, "alice/42/log.txt").toPath()).size());
    }

    @Test
    public void theRestoreWindowRestoresAnUploadedSetFromTheServer() throws Exception
    {
        // Skipped on headless machines, because the dialog needs a display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        byte[] data = new byte[100000];
        // A fixed seed gives the same 100000 bytes on every run.
        new Random(7).nextBytes(data);
        File big = new File(src, "sub/data.bin");
        big.getParentFile().mkdirs();
        Files.write(big.toPath(), data);
        write(new File(src, "a.txt"), "alpha");
        seedLoadAndUpload();
        File target = tmp.newFolder("restored");

        DecryptDialog dialog = new DecryptDialog(null, set);
        try
        {
            // The dialog's server button is clicked before the task runs, and the task receives
            // the dialog.
            dialog.serverButton.doClick();
            new RestoreTask(context, set, "secret", target.getPath(), new DecryptEventDispatcher(), dialog).execute();
        }
        finally
        {
            // Disposed in finally so the window is released even when the restore throws.
            dialog.dispose();
        }

        // Restored files go under the target directory at their full source path, and the
        // modification time must match the original.
        File restored = new File(target, big.getPath());
        assertArrayEquals(data, Files.readAllBytes(restored.toPath()));
        assertEquals(big.lastModified(), restored.lastModified());
        assertEquals("alpha", read(new File(target, src.getPath() + "/a.txt")));
    }
}
