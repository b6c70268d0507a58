package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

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
        return context;
    }

    private static String reply(BackupLogTask request) throws IOException
    {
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
        server = new BackupServer(store, 0);
        ResourceRegistry context = client(server.getPort());

        assertEquals("<Reply><OK/></Reply>", reply(new ObcStartBackupLogA("127.0.0.1", "" + server.getPort(), "100", "2026-12-12-10-00-00", 7, context)));
        assertEquals("<Reply><OK/></Reply>", reply(new InfoLogFile("a", "b", "100", "job", "backup done", context)));
        assertEquals("<Reply><OK/></Reply>", reply(new LogWarnFileName("a", "b", "100", "job", "file skipped", context)));
        assertEquals("<Reply><OK/></Reply>", reply(new ObcErrorLogFile("a", "b", "100", "job", "disk full", context)));

        List lines = Files.readAllLines(new File(store, "alice/100/log.txt").toPath());
        assertEquals(4, lines.size());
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
        assertEquals("Cannot delete gone.txt", ReplyParser.parseErrorMessage(line));
        assertNull(ReplyParser.parseErrorMessage(reply(new EndBackupFile("a", "b", "100", "job", 2, "guid", context))));
    }

    @Test(expected = java.net.ConnectException.class)
    public void serverThatIsNotRunningGivesAConnectionError() throws Exception
    {
        server = new BackupServer(tmp.newFolder("store"), 0);
        int port = server.getPort();
        server.stop();
        server = null;
        reply(new ObcStartBackupLogA("127.0.0.1", "" + port, "100", "job", 1, client(port)));
    }
}
