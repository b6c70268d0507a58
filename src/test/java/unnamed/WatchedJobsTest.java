/*
 * Runs the file deleter, file eraser and upload job in a temporary home and checks two things: a
 * stop request written to the set's command file mid-run ends each job with BS_STOP_BY_USER, and
 * an erase failure reaches the report log and the status. setUp gives each test a fresh registry,
 * installs it in the static Branding.licenseInfo and registers set 42. Stops are triggered from
 * inside the work, either by a File whose delete writes the command file or by an HTTP relay that
 * writes it when an upload block arrives.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.BackupServer;

public class WatchedJobsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceRegistry context;
    private BackupProfile set;
    private File home;
    private File working;
    private BackupServer server;
    /**
     * Relay placed in front of the stub server to inject the stop request; tearDown stops it
     * before the server.
     */
    private HttpServer slow;

    private static void write(File f, String text) throws IOException
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Before
    public void setUp() throws Exception
    {
        home = tmp.newFolder("home");
        new File(home, "config").mkdirs();
        context = new ResourceRegistry(home);
        Branding.licenseInfo = context;
        working = tmp.newFolder("working");
        set = new BackupProfile("42");
        set.getLocalBackupSettings().setPath(working.getPath());
        context.getBackupSetStore().getBackupSets().add(set);
    }

    @After
    public void tearDown()
    {
        if (slow != null)
            slow.stop(0);
        if (server != null)
            server.stop();
    }

    /**
     * A file whose deletion asks the job to stop through the set's stop file, and then waits until
     * the job's watcher has seen it.
     */
    private File stopping(File dir, String name, final BackupJob[] job) throws IOException
    {
        File f = new File(dir, name) {
            public boolean delete()
            {
                try
                {
                    // The command file content USER is what the tests expect to yield
                    // BS_STOP_BY_USER.
                    write(set.getCommandFile(), "USER");
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
                // Polls at most 100 times every 100 ms, about 10 seconds, until the job reports
                // the stop, so the request is seen before this delete returns. The file is still
                // deleted afterwards, which is why b is gone but c survives.
                for (int i = 0; i < 100 && !BackupJob.isStopRequested(job[0]); i++)
                    new Sleeper().sleep(100);
                return super.delete();
            }
        };
        write(f, "bravo");
        return f;
    }

    private String report() throws IOException
    {
        // Exactly one report file is expected, under the log folder named for set 42.
        File[] logs = new File(home, "log/BackupSet/42").listFiles();
        assertEquals(1, logs.length);
        return read(logs[0]);
    }

    @Test
    public void stopFileWrittenWhileFilesAreDeletedStopsTheDeleteJob() throws Exception
    {
        File dir = tmp.newFolder("del");
        File a = new File(dir, "a/x.txt");
        write(a, "alpha");
        File c = new File(dir, "c.txt");
        write(c, "charlie");
        // One-element array so the anonymous File can reach the job that is built after it.
        BackupJob[] job = new BackupJob[1];
        File b = stopping(dir, "b.txt", job);
        // The first entry is a folder, and the test expects it to be removed together with its
        // content.
        job[0] = new FileDeleter(set, new BackupSetEvent(), new File[] { a.getParentFile(), b, c });
        job[0].run();

        assertFalse(a.getParentFile().exists());
        assertFalse(b.exists());
        assertEquals("charlie", read(c));
        assertEquals("BS_STOP_BY_USER", BackupJob.getBackupStatus(job[0]).result);
        assertFalse(set.getCommandFile().exists());
        assertFalse(set.getLockFile().exists());
        assertTrue(report(), report().endsWith("Backup stopped by the user,\n"));
    }

    @Test
    public void stopFileWrittenWhileFilesAreErasedStopsTheEraseJob() throws Exception
    {
        File dir = tmp.newFolder("erase");
        File a = new File(dir, "a.txt");
        write(a, "alpha");
        File c = new File(dir, "c.txt");
        write(c, "charlie");
        BackupJob[] job = new BackupJob[1];
        File b = stopping(dir, "b.txt", job);
        job[0] = new FileEraser(set, new BackupSetEvent(), new File[] { a, b, c });
        job[0].run();

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals("charlie", read(c));
        assertEquals("BS_STOP_BY_USER", BackupJob.getBackupStatus(job[0]).result);
    }

    @Test
    public void eraseErrorGoesToTheReportLogAndTheStatus() throws Exception
    {
        File a = new File(tmp.newFolder("erase"), "a.txt");
        write(a, "alpha");
        // This path is never created, so erasing it fails, yet the job still finishes, with
        // BS_STOP_SUCCESS_WITH_ERROR.
        File missing = new File(tmp.getRoot(), "no/such/file");
        BackupJob job = new FileEraser(set, new BackupSetEvent(), new File[] { a, missing });
        job.run();

        assertFalse(a.exists());
        assertEquals("BS_STOP_SUCCESS_WITH_ERROR", BackupJob.getBackupStatus(job).result);
        String[] lines = report().split("\n");
        // One info line for the erased file, one error line naming the missing path, then the
        // summary line.
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].matches(".*,info,,0," + a.getPath() + ","));
        assertTrue(lines[1], lines[1].matches(".*,error,,0,.*no/such/file.*"));
        assertTrue(lines[2], lines[2].endsWith(",Backup completed with error(s),"));
    }

    @Test
    public void stopFileWrittenWhileBlocksAreUploadedStopsTheUploadJob() throws Exception
    {
        File store = tmp.newFolder("store");
        server = new BackupServer(store, 0);
        slow = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 10);
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException
            {
                // Every NewFile request, one per uploaded block, writes the stop request and waits
                // 300 ms before being passed to the stub server, giving the job time to see it.
                if (x.getRequestURI().getPath().endsWith("/NewFile.obc"))
                {
                    write(set.getCommandFile(), "USER");
                    new Sleeper().sleep(300);
                }
                server.handle(x);
            }
        });
        slow.start();
        // The profile points the client at the relay's port, so each upload passes through the
        // handler above.
        SysFile sys = new SysFile(new File(home, "config/Profile.sys"));
        sys.put("host", "127.0.0.1");
        sys.put("port", String.valueOf(slow.getAddress().getPort()));
        sys.put("user", "alice");
        sys.put("password", "secret");
        sys.save();
        context.getBackupSetStore().load();
        // The set is added again after the store is reloaded.
        context.getBackupSetStore().getBackupSets().add(set);
        File src = new File(working, "42");
        // Forty files give enough blocks for the stop to land mid-upload; the assertion below
        // wants some of them stored, but not all.
        for (int i = 0; i < 40; i++)
            write(new File(src, "f" + i + ".txt"), "file " + i);
        set.getSources().add(src.getPath());
        new BackupSetRunner(context, "42", "FILE", DefaultBackupThread.getSeedDir(context, set).getPath(), new BackupSetEvent()).run();

        UploadJob job = new UploadJob(context, set, new BackupSetEvent());
        Thread t = new Thread(job);
        t.start();
        // Waits at most 20 s; the next assertion fails the test if the job is still running.
        t.join(20000);

        assertFalse(t.isAlive());
        assertEquals("BS_STOP_BY_USER", BackupJob.getBackupStatus(job).result);
        // The stub server stores each file under store/user/set/files followed by the full source
        // path.
        String[] uploaded = new File(store, "alice/42/files" + src.getPath()).list();
        assertTrue(uploaded != null && uploaded.length > 0 && uploaded.length < 40);
        assertFalse(set.getLockFile().exists());
    }
}
