/*
 * Drives the Swing client and its backup threads end to end against local services: a BackupServer
 * stub, an HttpServer in front of it to slow one upload, a GreenMail SMTP server for report mails,
 * and a MySQL server on 127.0.0.1. Each test gets a fresh ResourceRegistry in a temporary home and
 * a new MainFrame in Branding.instance; it is skipped on headless machines, and the frame is
 * disposed afterwards. Settings are written to config/Profile.sys and reloaded. Sets are
 * registered through BackupSetUtils, and results are read from each set's single log file under
 * log/BackupSet/<id>.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obm.ui.UIRes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.BackupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowControllerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceRegistry context;

    private static void write(File f, String text) throws IOException
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * Queues an empty task with invokeAndWait, so every event posted before it has run by the time
     * this returns.
     */
    private static void flushEvents() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /**
     * Searches the component tree depth first and returns the first button whose text matches
     * exactly, or null when none does.
     */
    private static AbstractButton button(Container c, String text)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
                return (AbstractButton) children[i];
            // Buttons are Containers too, so a child that does not match is still searched.
            AbstractButton b = children[i] instanceof Container ? button((Container) children[i], text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /**
     * Clicks the button of the modal window of that type once it shows; closes the window in any case.
     */
    private static void clickWhenShown(final Class type, final String text)
    {
        new Thread() {
            public void run()
            {
                Window w = null;
                try
                {
                    // Polls up to 200 times at 50 ms, about 10 s, for a showing window of the
                    // given type. A separate thread is used because a modal window blocks the code
                    // that opens it.
                    for (int n = 0; w == null && n < 200; n++)
                    {
                        Thread.sleep(50);
                        Window[] all = Window.getWindows();
                        for (int i = 0; i < all.length; i++)
                            if (type.isInstance(all[i]) && all[i].isShowing())
                                w = all[i];
                    }
                    final AbstractButton b = button(w, text);
                    // The click runs on the event thread while this thread waits for it. The 2 s
                    // sleep gives the click's handling time before dispose.
                    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                }
                finally
                {
                    if (w != null)
                        w.dispose();
                }
            }
        }.start();
    }

    @Before
    public void startClient() throws Exception
    {
        // The tests need real windows, so they are skipped when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
        context = new ResourceRegistry(tmp.newFolder("home"));
        // Both are static fields, so each test replaces the registry and frame left by the
        // previous one.
        Branding.licenseInfo = context;
        Branding.instance = new MainFrame();
    }

    @After
    public void closeClient()
    {
        if (Branding.instance != null)
            Branding.instance.dispose();
    }

    private BackupProfile fileSet(String id, File source)
    {
        // The set is tied to this test's registry; callers still register it through
        // BackupSetUtils.addBackupSet.
        BackupProfile set = new BackupProfile(context);
        set.setId(id);
        set.setName("Set " + id);
        set.getSources().add(source.getPath());
        return set;
    }

    /**
     * Returns the set's only log file as UTF-8 text, or "" when the folder does not exist yet, so
     * the polling loops can call it before the run has logged anything.
     */
    private String report(String id) throws Exception
    {
        File[] logs = new File(context.getHomeDir(), "log/BackupSet/" + id).listFiles();
        if (logs == null)
            return "";
        assertEquals(1, logs.length);
        return new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
    }

    private static int freePort() throws Exception
    {
        // Binding port 0 makes the system pick a free port, which is noted and released for later
        // use.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        return port;
    }

    /**
     * Writes user alice, password secret and the given name/value pairs into config/Profile.sys,
     * then reloads the set store so later runs read them.
     */
    private void settings(String[] entries) throws Exception
    {
        new File(context.getHomeDir(), "config").mkdirs();
        SysFile sys = new SysFile(new File(context.getHomeDir(), "config/Profile.sys"));
        sys.put("user", "alice");
        sys.put("password", "secret");
        for (int i = 0; i < entries.length; i += 2)
            sys.put(entries[i], entries[i + 1]);
        sys.save();
        context.getBackupSetStore().load();
    }

    @Test(timeout = 30000)
    public void aFileSetRunShowsTheUploadersErrorWhileTheBackupServerIsDown() throws Exception
    {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "alpha");
        // A free port with nothing listening, so the upload's connection is refused.
        settings(new String[] { "host", "127.0.0.1", "port", String.valueOf(freePort()) });
        BackupProfile set = fileSet("8", src);
        BackupSetUtils.addBackupSet(set);
        Thread run = new DefaultBackupThread(set, new LogWriter(), "");
        run.setDaemon(true);
        run.start();

        // Polls until the upload failure shows in the log; the 30 s timeout ends the test if it
        // never does.
        while (!report("8").contains("Error adding backup set"))
            Thread.sleep(100);
        assertTrue(report("8"), report("8").contains(",error,,0,Connection refused,"));
        // After the error the thread is still alive and the set is still marked running.
        assertTrue(run.isAlive());
        assertTrue(BackupSetUtils.isRunning("8"));
    }

    @Test(timeout = 30000)
    public void aFileSetRunStoppedDuringItsUploadReportsTheStopAndUploadsNothingMore() throws Exception
    {
        final File store = tmp.newFolder("store");
        final BackupServer server = new BackupServer(store, 0);
        final int[] blocks = new int[1];
        final BackupProfile set = fileSet("9", tmp.newFolder("src"));
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 10);
        // Counts the uploads before passing each exchange on to the BackupServer stub.
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException
            {
                // On the first NewFile.obc request, writes USER into the set's command file and
                // waits 300 ms before forwarding, so the stop arrives while the upload is under
                // way.
                if (x.getRequestURI().getPath().endsWith("/NewFile.obc") && ++blocks[0] == 1)
                {
                    write(set.getCommandFile(), "USER");
                    new Sleeper().sleep(300);
                }
                server.handle(x);
            }
        });
        slow.start();
        try
        {
            for (int i = 0; i < 40; i++)
                write(new File(set.getSources().get(0).toString(), "f" + i + ".txt"), "file " + i);
            settings(new String[] { "host", "127.0.0.1", "port", String.valueOf(slow.getAddress().getPort()) });
            BackupSetUtils.addBackupSet(set);
            // run() on the test thread, so it returns only once the run has ended.
            new DefaultBackupThread(set, new LogWriter(), "").run();
            int sent = blocks[0];
            // Waits 2.5 s more; an unchanged count then shows that no upload followed the stop.
            Thread.sleep(2500);

            // Some of the 40 files, but not all of them, were sent before the stop.
            assertTrue(String.valueOf(sent), sent > 0 && sent < 40);
            assertEquals(sent, blocks[0]);
            assertTrue(report("9"), report("9").endsWith(",info,,0,Backup stopped by the user,\n"));
            assertFalse(BackupSetUtils.isRunning("9"));
        }
        finally
        {
            slow.stop(0);
        }
    }

    private BackupProfile mySqlSet(String id, String database) throws Exception
    {
        BackupProfile set = fileSet(id, tmp.newFolder("none" + id));
        set.getSources().clear();
        set.setType("MySQL");
        set.setHost("127.0.0.1");
        set.setPort(System.getProperty("mysql.port", "13306"));
        set.setUserName("backup");
        set.setPassword("backup");
        set.getSources().add("MySQL" + File.separator + database);
        set.getLocalBackupSettings().setPath(tmp.newFolder("working" + id).getPath());
        BackupSetUtils.addBackupSet(set);
        return set;
    }

    /**
     * True when some child process of this JVM has a command path ending in "dump"; used to see
     * the database dump start and end.
     */
    private static boolean dumping()
    {
        Iterator children = ProcessHandle.current().children().iterator();
        while (children.hasNext())
            if (((ProcessHandle) children.next()).info().command().orElse("").endsWith("dump"))
                return true;
        return false;
    }

    @Test(timeout = 60000)
    public void aMySqlSetRunIsWatchedSeedLoadedAndItsReportMailedAndAStopEndsItsDump() throws Exception
    {
        int port = freePort();
        // SMTP on a free port. The settings below send the client's mail there with the backup
        // login, to the contact alice@localhost.
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        mail.start();
        File store = tmp.newFolder("store");
        BackupServer server = new BackupServer(store, 0);
        Process lock = null;
        try
        {
            mail.setUser("backup@localhost", "backup", "secret");
            settings(new String[] { "smtp-host", "127.0.0.1", "smtp-port", String.valueOf(port), "smtp-user", "backup",
                "smtp-password", "secret", "CONTACT-1", "alice@localhost,Alice", "host", "127.0.0.1", "port", String.valueOf(server.getPort()) });
            BackupProfile set = mySqlSet("10", "mysql");
            BackupSetUtils.startBackupThread(set, new LogWriter(), "DATABASE", new BackupSetEvent(), "");
            boolean running = false;
            // Waits in 100 ms steps for the first mail and notes whether the set's lock file was
            // seen meanwhile, which shows the run held its lock.
            while (!mail.waitForIncomingEmail(100, 1))
                running |= set.getLockFile().exists();

            assertTrue(running);
            assertEquals("Set 10: Backup completed successfully", mail.getReceivedMessages()[0].getSubject());
            assertTrue(report("10"), report("10").endsWith(",info,,0,Backup completed successfully,\n"));
            // The seed folder's catalog must list the dump file, and the server must hold it under
            // the user, the set id and files.
            String catalog = new String(java.nio.file.Files.readAllBytes(new File(DefaultBackupThread.getSeedDir(context, set), "files/catalog.txt").toPath()));
            assertTrue(catalog, catalog.contains("mysql.sql"));
            assertTrue(new File(store, "alice/10/files/mysql.sql").exists());

            // A dump that waits on a locked table runs until the stop.
            BackupProfile slow = mySqlSet("11", "slow_dump");
            // Runs mysql commands with the set's connection settings; here it recreates slow_dump
            // with one table.
            ListDatabasesCommand admin = new ListDatabasesCommand("backup", "backup", "", "", 0, slow, new BackupSetEvent());
            admin.run("mysql", new String[] { "--execute=DROP DATABASE IF EXISTS slow_dump; CREATE DATABASE slow_dump; CREATE TABLE slow_dump.t (v INT)" });
            // A separate client locks the table for writing and sleeps 50 s, so a dump of
            // slow_dump waits on the lock. MYSQL_PWD passes the password through the environment.
            ProcessBuilder holder = new ProcessBuilder(new String[] { "mysql", "--protocol=TCP", "--host=127.0.0.1", "--port=" + slow.getPort(),
                "--user=backup", "--execute=LOCK TABLES slow_dump.t WRITE; SELECT SLEEP(50)" });
            holder.environment().put("MYSQL_PWD", "backup");
            lock = holder.start();
            // Waits until the process list shows the sleeping query, meaning the lock is held,
            // before the backup starts.
            while (!admin.run("mysql", new String[] { "--batch", "--execute=SHOW PROCESSLIST" }).toString().contains("SLEEP(50)"))
                Thread.sleep(100);
            BackupSetUtils.startBackupThread(slow, new LogWriter(), "DATABASE", new BackupSetEvent(), "");
            while (!dumping())
                Thread.sleep(100);
            // The dump runs one more second, so the stop hits a dump in progress.
            Thread.sleep(1000);
            write(slow.getCommandFile(), "USER");

            // Waits up to 8 s for the second mail, the report of the stopped run.
            assertTrue(mail.waitForIncomingEmail(8000, 2));
            assertEquals("Set 11: Backup stopped by the user", mail.getReceivedMessages()[1].getSubject());
            assertFalse(dumping());
            assertFalse(BackupSetUtils.isRunning("11"));
            assertTrue(report("11"), report("11").endsWith(",info,,0,Backup stopped by the user,\n"));
            assertFalse(new File(store, "alice/11").exists());
        }
        finally
        {
            // Ends the lock holder if the test leaves before its 50 s sleep is over.
            if (lock != null)
                lock.destroy();
            server.stop();
            mail.stop();
        }
    }

    @Test
    public void aNewSetIsListedAndSavedAndTheDisplayNameToo() throws Exception
    {
        BackupSetUtils.addBackupSet(fileSet("5", tmp.newFolder("src")));
        BackupSetUtils.saveConfiguration();
        flushEvents();
        // flushEvents lets the list model update on the event thread before its first element is
        // read.
        assertEquals("Set 5", BackupSetUtils.backupSetTracker.getElementAt(0).toString());

        UserDialog user = new UserDialog(Branding.getInstance());
        // The spaces around the name are expected to be trimmed: " Alice " is saved as "Alice".
        user.namePanel.nameField.setText(" Alice ");
        assertTrue(user.onOk());

        // A second registry on the same home reloads from disk, which shows that the set name and
        // display name were saved.
        BackupSetStore saved = new ResourceRegistry(context.getHomeDir()).getBackupSetStore();
        saved.load();
        assertEquals("Set 5", saved.findBackupSet("5").getName());
        assertEquals("Alice", new AccountItem(saved).getDisplayName());
        assertTrue(new File(context.getHomeDir(), "config/Profile.txt").exists());
    }

    @Test(timeout = 30000)
    public void aStartedFileSetLogsRefusesASecondStartAndStopsByItsCommandFile() throws Exception
    {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "alpha");
        BackupProfile set = fileSet("6", src);
        // sleep 6 keeps the run in its pre-command long enough for the START and STOP below.
        set.setPreCommand("sleep 6");
        BackupSetUtils.addBackupSet(set);
        BackupSetUtils.setSelectedId("6");
        LogWriter log = new LogWriter();
        Thread run = new DefaultBackupThread(set, log, "");
        run.start();
        // Waits until the set is marked running, then flushes events so the buttons reflect that
        // state.
        while (!BackupSetUtils.isRunning("6"))
            Thread.sleep(50);
        flushEvents();
        assertFalse(Branding.getInstance().startButton.isEnabled());
        assertTrue(Branding.getInstance().stopButton.isEnabled());
        // A second START while the set runs is expected to show a JSelectBsetToBlockDialog, whose
        // OK button the helper thread clicks.
        Branding.getInstance().perform("START");

        clickWhenShown(JSelectBsetToBlockDialog.class, UIRes.bundle.getString("B_OK"));
        Branding.getInstance().perform("STOP");
        run.join();
        assertFalse(BackupSetUtils.isRunning("6"));
        // The stopped run left no block folder in the seed folder.
        assertFalse(new File(DefaultBackupThread.getSeedDir(context, set), "files/block").exists());
        String text = report("6");
        assertTrue(text, text.contains(",info,,0,Running pre-backup command,"));
        assertTrue(text, text.endsWith(",info,,0,Backup stopped by the user,\n"));

        // With the pre-command cleared, a run on the test thread completes, and its catalog lists
        // a.txt's path between tabs.
        set.setPreCommand("");
        new DefaultBackupThread(set, log, "").run();
        String catalog = new String(java.nio.file.Files.readAllBytes(new File(DefaultBackupThread.getSeedDir(context, set), "files/catalog.txt").toPath()));
        assertTrue(catalog, catalog.contains("\t" + new File(src, "a.txt") + "\t"));
    }

    @Test
    public void aMySqlSetListsAndTicksTheServersDatabasesAndAnSqlSetTakesTheClickedType() throws Exception
    {
        BackupProfile set = fileSet("7", tmp.newFolder("none"));
        set.setType("MySQL");
        set.setHost("127.0.0.1");
        // The port is fixed at 13306 here, not taken from the mysql.port property.
        set.setPort("13306");
        set.setUserName("backup");
        set.setPassword("backup");
        // Building the panel queries the server for its databases.
        DatabaseListPanel list = new DatabaseListPanel(set);
        assertTrue(String.valueOf(list.databases), list.databases.contains("mysql"));
        assertEquals("DATABASE", BackupSetUtils.selectDatabaseType(set));
        // Starting from row 1, selects the row whose first column is mysql. Pressing space then
        // ticks it, which adds "MySQL" + separator + "mysql" to the sources.
        for (int row = 1; row < list.selector.getRowCount(); row++)
            if ("mysql".equals(list.selector.getValueAt(row, 0).toString()))
                list.selector.setRowSelectionInterval(row, row);
        SourceTreeTest.pressSpace(list.selector);
        assertTrue(set.getSources().contains("MySQL" + File.separator + "mysql"));

        set.setType("Microsoft SQL Server");
        // For a Microsoft SQL Server set, selectDatabaseType shows a DatabaseBackupTypePanel; the
        // helper clicks its V_BACKUP_TL button, which must yield LOG.
        clickWhenShown(DatabaseBackupTypePanel.class, UIRes.bundle.getString("V_BACKUP_TL"));
        assertEquals("LOG", BackupSetUtils.selectDatabaseType(set));
    }
}
