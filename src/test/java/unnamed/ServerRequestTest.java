/*
 * Sends each kind of client request to a stub BackupServer on a local port, then checks both the
 * reply line and what the server stored under its store folder. client(port) writes the connection
 * settings into config/Profile.sys, loads the backup set store and publishes the registry through
 * the static Branding.licenseInfo, so it must run before any request is built. Log requests land
 * as tab-separated lines in store/<user>/<set>/log.txt. Other tests cover error replies, a refused
 * connection, remote file listing, a refused free trial and the events of a running job.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.BackupServer;

public class ServerRequestTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackupServer server;

    @After
    public void stop()
    {
        // The connection-error test stops its own server and clears this field, so the null check
        // avoids stopping it twice.
        if (server != null)
            server.stop();
    }

    private ResourceRegistry client(int port) throws IOException
    {
        File home = tmp.newFolder("home");
        new File(home, "config").mkdirs();
        SysFile sys = new SysFile(new File(home, "config/Profile.sys"));
        sys.put("host", "127.0.0.1");
        sys.put("port", String.valueOf(port));
        sys.put("user", "alice");
        sys.put("password", "secret");
        sys.save();
        ResourceRegistry context = new ResourceRegistry(home);
        context.getBackupSetStore().load();
        Branding.licenseInfo = context;
        return context;
    }

    private static String reply(BackupLogTask request) throws IOException
    {
        // Only the first reply line is read, and the reader is closed in finally so the stream is
        // released even when reading fails.
        BufferedReader in = new BufferedReader(new InputStreamReader(request.sendRequest()));
        try
        {
            return in.readLine();
        }
        finally
        {
            in.close();
        }
    }

    @Test
    public void startBackupInfoWarningAndErrorLogsReachTheServer() throws Exception
    {
        File store = tmp.newFolder("store");
        // Port 0 lets the stub pick a free port, which getPort then hands to the client settings.
        server = new BackupServer(store, 0);
        ResourceRegistry context = client(server.getPort());

        assertEquals("<Reply><OK/></Reply>", reply(new ObcStartBackupLogA("127.0.0.1", "" + server.getPort(), "100", "2026-12-12-10-00-00", 7, context)));
        assertEquals("<Reply><OK/></Reply>", reply(new InfoLogFile("a", "b", "100", "job", "backup done", context)));
        assertEquals("<Reply><OK/></Reply>", reply(new LogWarnFileName("a", "b", "100", "job", "file skipped", context)));
        assertEquals("<Reply><OK/></Reply>", reply(new ObcErrorLogFile("a", "b", "100", "job", "disk full", context)));

        List lines = Files.readAllLines(new File(store, "alice/100/log.txt").toPath());
        assertEquals(4, lines.size());
        // The middle fields of the start line are not fixed by the request, so only its start and
        // end are checked.
        assertTrue(((String) lines.get(0)).startsWith("LogStartBackup\t127.0.0.1\t"));
        assertTrue(((String) lines.get(0)).endsWith("\t100\t2026-12-12-10-00-00\t7"));
        assertEquals("LogInfo\ta\tb\t100\tjob\tbackup done", lines.get(1));
        assertEquals("LogWarn\ta\tb\t100\tjob\tfile skipped", lines.get(2));
        assertEquals("LogError\ta\tb\t100\tjob\tdisk full", lines.get(3));
    }

    @Test
    public void errorReplyOfTheServerIsReadByReplyParser() throws Exception
    {
        server = new BackupServer(tmp.newFolder("store"), 0);
        ResourceRegistry context = client(server.getPort());

        String line = reply(new DeletedFileItem("a", "b", "100", "gone.txt", 1, context));
        assertEquals("Cannot delete gone.txt", Reply.parseErrorMessage(line));
        // A reply that carries no error yields null from parseErrorMessage.
        assertNull(Reply.parseErrorMessage(reply(new EndBackupFile("a", "b", "100", "job", 2, "guid", context))));
    }

    @Test(expected = java.net.ConnectException.class)
    public void serverThatIsNotRunningGivesAConnectionError() throws Exception
    {
        server = new BackupServer(tmp.newFolder("store"), 0);
        int port = server.getPort();
        // Once the server is stopped nothing listens on its port, so the request below throws
        // ConnectException.
        server.stop();
        server = null;
        reply(new ObcStartBackupLogA("127.0.0.1", "" + port, "100", "job", 1, client(port)));
    }

    @Test
    public void remoteFileListIsReadByRemoteFileListHandler() throws Exception
    {
        File store = tmp.newFolder("store");
        new File(store, "alice/42/files/sub").mkdirs();
        Files.write(new File(store, "alice/42/files/a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(store, "alice/42/files/sub/b.txt").toPath(), "bravo".getBytes());
        server = new BackupServer(store, 0);
        Job job = new Job(client(server.getPort()), new BackupProfile("42"), "1", new BackupSetEvent());
        job.run();
        // Listed paths are relative to the set's files folder and start with a slash; folders are
        // kept apart from files, so only sub appears among the folders.
        assertEquals("[/a.txt, /sub/b.txt]", Job.getFileList(job).files.toString());
        assertEquals("[/sub]", Job.getFileList(job).folders.toString());
    }

    @Test
    public void freeTrialRefusalGivesTheCodesMessage() throws Exception
    {
        server = new BackupServer(tmp.newFolder("store"), 0);
        try
        {
            new FreeTrialRequest(client(server.getPort()), "bob", "Bob", "Smith", "bob@example.com", "123", "UK").requestTrial();
            fail();
        }
        catch (IOException e)
        {
            assertEquals("Free trial accounts are not offered by this backup server.", e.getMessage());
        }
    }

    @Test
    public void errorAndWarningOfAJobAreLoggedAlertedAndReported() throws Exception
    {
        File store = tmp.newFolder("store");
        server = new BackupServer(store, 0);
        ResourceRegistry context = client(server.getPort());
        BackupProfile set = new BackupProfile("42");
        BackupSetEvent event = new BackupSetEvent();
        File log = new File(tmp.getRoot(), "job.log");
        // The manager is used only for how it reacts to the event object it is given, and the log
        // calls below go through that event.
        new BackupSetManager(context, set, "job1", event, log);

        event.fireLogErrorEvent("disk full");
        event.fireLogWarnEvent("file skipped");

        assertTrue(new File(set.getTempDir(), "job1/error").exists());
        assertTrue(new File(set.getTempDir(), "job1/warning").exists());
        List lines = Files.readAllLines(log.toPath());
        assertTrue(((String) lines.get(0)).endsWith(",error,,0,disk full,"));
        assertTrue(((String) lines.get(1)).endsWith(",warn,,0,file skipped,"));
        List sent = Files.readAllLines(new File(store, "alice/42/log.txt").toPath());
        // This local variable shadows the field, so the port is read through this.server.
        String server = "\t127.0.0.1\t" + this.server.getPort() + "\t42\tjob1\t";
        assertEquals("[LogError" + server + "disk full, LogWarn" + server + "file skipped]", sent.toString());
    }
}
