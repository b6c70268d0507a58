/*
 * Runs the ClassVerifier and ReflectiveBackup tasks synchronously through their runner against a
 * stub BackupServer. It checks the step items the server logged and each task's final status.
 * setUp starts the server and a registry in a temporary home, and login must then write
 * Profile.sys and reload the store before any task is built.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import stubs.BackupServer;

public class TaskStepsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackupServer server;
    private File store;
    private ResourceRegistry context;
    private BackupProfile set;

    @Before
    public void setUp() throws Exception
    {
        store = tmp.newFolder("store");
        server = new BackupServer(store, 0);
        File home = tmp.newFolder("home");
        new File(home, "config").mkdirs();
        context = new ResourceRegistry(home);
        Branding.licenseInfo = context;
        set = new BackupProfile("42");
        set.getLocalBackupSettings().setPath(tmp.newFolder("working").getPath());
    }

    @After
    public void stop()
    {
        server.stop();
    }

    private void login(String user) throws Exception
    {
        SysFile sys = new SysFile(new File(context.getHomeDir(), "config/Profile.sys"));
        sys.put("host", "127.0.0.1");
        sys.put("port", String.valueOf(server.getPort()));
        sys.put("user", user);
        sys.put("password", "secret");
        sys.save();
        // Reloading lets the store pick up the settings file just written.
        context.getBackupSetStore().load();
    }

    @Test
    public void bothTasksSendTheItemsOfTheirStepsInOrder() throws Exception
    {
        login("alice");
        BackupSetTask verifier = new ClassVerifier(set, new BackupSetEvent(), set, "job1", set.getLocalBackupSettings(), new SequenceCounter(), context, "42");
        verifier.runner.run();
        BackupSetTask backup = new ReflectiveBackup(set, new BackupSetEvent(), set, "job2", set.getLocalBackupSettings(), new SequenceCounter(), context, "42");
        backup.runner.run();

        List log = Files.readAllLines(new File(store, "alice/42/log.txt").toPath());
        String[] kinds = { "DatabaseTask", "FileSystemTask", "OutlookTask", "ModuleTask", "EncryptedFileItem", "StreamFileItem", "IndexFileItem", "SummaryFileItem" };
        assertEquals(8, log.size());
        for (int i = 0; i < 8; i++)
            assertEquals(kinds[i] + "\t\t\t42\tjob" + (i / 4 + 1) + "\t" + (i % 4), log.get(i));
        assertEquals("BS_STOP_SUCCESS", verifier.status);
        assertEquals("BS_STOP_SUCCESS", backup.status);
    }

    @Test
    public void aStepTheServerRefusesMakesTheStatusAnError() throws Exception
    {
        // An empty user name makes the server refuse the steps; the task still finishes, with an
        // error status and no stop requested.
        login("");
        BackupSetTask verifier = new ClassVerifier(set, new BackupSetEvent(), set, "job1", set.getLocalBackupSettings(), new SequenceCounter(), context, "42");
        verifier.runner.run();

        assertEquals("BS_STOP_SUCCESS_WITH_ERROR", verifier.status);
        assertFalse(verifier.stopRequested);
    }
}
