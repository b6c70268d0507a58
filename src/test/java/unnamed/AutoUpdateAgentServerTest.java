/*
 * Starts auas as a separate JVM against a temporary agent home whose config is rewritten to reach
 * a local UpdateServer, then drives it through an XmlIpcChannel. startServer zips the given
 * patches, writes index.xml, builds the home and launches the update process into the shared
 * server field. The @After hook sends a shutdown to any process still recorded there. The tests
 * poll files under the agent home with 100 ms sleeps: the message file, ipc registrations and
 * version files are the signals between the test and auas.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;

import org.apache.log4j.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.UpdateServer;

/**
 * Runs auas as a user would, on a copy of the shipped agent home fed by the stand-in update
 * server, and talks to it over the channel as auac does.
 */
public class AutoUpdateAgentServerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AgentHome home;
    private Process server;

    /**
     * Launches the given main class and arguments in a new JVM that uses this test's classpath,
     * with dir as its working directory and stdout and stderr merged into out. It returns as soon
     * as the process starts.
     */
    static Process run(File dir, File out, String[] args) throws Exception
    {
        // The --add-exports flag makes the JDK's internal HTTP protocol package accessible to
        // classpath code in the child JVM.
        String[] java = {"java", "--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")};
        String[] command = new String[java.length + args.length];
        System.arraycopy(java, 0, command, 0, java.length);
        System.arraycopy(args, 0, command, java.length, args.length);
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(dir);
        pb.redirectErrorStream(true);
        pb.redirectOutput(out);
        return pb.start();
    }

    private Process auas(String action) throws Exception
    {
        // Each action gets its own output file, so the update and shutdown runs do not overwrite
        // each other's log.
        return run(home.aua, new File(tmp.getRoot(), "auas-" + action + ".out"), new String[] {"unnamed.auas", "config.xml", action});
    }

    private void waitFor(File file, String text) throws Exception
    {
        // Up to 600 polls of 100 ms, about 60 seconds; the assertion after the loop reports the
        // actual contents when the wait runs out.
        for(int i = 0; i < 600 && !(file.exists() && AgentHome.read(file).trim().equals(text)); i++)
            Thread.sleep(100);
        assertEquals(text, AgentHome.read(file).trim());
    }

    private void startServer(String[] patches, String index, boolean autoInstall) throws Exception
    {
        File files = tmp.newFolder("server");
        // Patches come as flat triples of zip name, entry path and entry text;
        // {"backup-6.0.0.1.zip", "lib/a.txt", "A1"} yields patches/backup-6.0.0.1.zip holding
        // lib/a.txt with text A1.
        for(int i = 0; i < patches.length; i += 3)
            AgentHome.zip(new File(files, "patches/" + patches[i]), new String[] {patches[i + 1], patches[i + 2]});
        AgentHome.write(new File(files, "index.xml"), "<LiveUpdate>" + index + "</LiveUpdate>");
        // Port 0 is passed, and the real port is read back from getPort for the config rewrite
        // below.
        UpdateServer updates = new UpdateServer(files, 0);
        home = new AgentHome(tmp.getRoot(), "6.0.0.0");
        AgentHome.write(new File(home.product, "lib/a.txt"), "A0");
        // Both replacements depend on those exact literals in the config; String.replace leaves
        // the text unchanged if either is missing, and the server would then keep its default
        // address or auto-install value.
        AgentHome.write(home.config, AgentHome.read(home.config).replace("127.0.0.1:8080", "127.0.0.1:" + updates.getPort())
            .replace("auto-install=\"true\"", "auto-install=\"" + autoInstall + "\""));
        Files.copy(new File("dist/aua/logger.properties").toPath(), new File(home.aua, "logger.properties").toPath());
        server = auas("update");
    }

    @After
    public void stopServer() throws Exception
    {
        // A test that already shut the server down sets the field to null, so no second shutdown
        // is sent here.
        if(server != null)
        {
            auas("shutdown").waitFor();
            server.waitFor();
        }
    }

    @Test
    public void clientInstallsTheUpdateTheCycleFoundAcknowledgesAndMovesItBack() throws Exception
    {
        startServer(new String[] {"backup-6.0.0.1.zip", "lib/a.txt", "A1"}, AgentHome.entry("backup", "6.0.0.0", "6.0.0.1"), false);
        File message = new File(home.aua, "auas-message.xml");
        // The loop has no assertion of its own; if update-available never shows up, the isStarted
        // check below fails.
        for(int i = 0; i < 600 && !(message.exists() && AgentHome.read(message).contains("update-available")); i++)
            Thread.sleep(100);
        XmlIpcChannel client = new XmlIpcChannel("auacbackup", new File(home.aua, "ipc/xmlchannel"));
        client.open();
        // The client retries isStarted for up to 10 seconds, because the server begins the install
        // only after the client connects.
        boolean started = client.isStarted("backup");
        for(int i = 0; i < 100 && !started; i++)
        {
            Thread.sleep(100);
            started = client.isStarted("backup");
        }
        assertTrue(started);
        while(client.isRunning("backup"))
            Thread.sleep(100);
        assertEquals("6.0.0.1", AgentHome.read(new File(home.product, "version.txt")).trim());
        assertEquals("A1", AgentHome.read(new File(home.product, "lib/a.txt")));
        // The message is read before isCompleted, because after that acknowledgement the file is
        // expected to be gone.
        assertTrue(AgentHome.read(message).contains("update-success"));
        assertTrue(client.isCompleted("backup"));
        assertFalse(message.exists());

        assertTrue(client.canDowngradeTo("backup", "6.0.0.0"));
        assertTrue(client.startDowngrade("backup", "6.0.0.0"));
        while(client.isDowngradeInProgress("backup"))
            Thread.sleep(100);
        assertTrue(client.isDowngradeSuccessful("backup"));
        assertEquals("A0", AgentHome.read(new File(home.product, "lib/a.txt")));

        auas("shutdown").waitFor();
        server.waitFor();
        // Cleared so the @After hook does not send a shutdown to the process that has already
        // exited.
        server = null;
        try
        {
            // With auas stopped, any channel query is expected to throw
            // ServerUnavailableException; returning normally reaches fail.
            client.isUpdateAvailable("backup");
            fail("the server is down");
        }
        catch(ServerUnavailableException expected)
        {
        }

        run(home.aua, new File(tmp.getRoot(), "auas-upgrade.out"), new String[] {"unnamed.auas", "config.xml", "upgrade", "6.0.0.1"}).waitFor();
        assertEquals("A1", AgentHome.read(new File(home.product, "lib/a.txt")));
        assertFalse(new File(home.aua, "ipc/xmlchannel/running").exists());
    }

    @Test
    public void sleepBeforeTheInstallDayKeepsAWakeUpThatComesBeforeTheInstallTime() throws Exception
    {
        Calendar now = Calendar.getInstance();
        home = new AgentHome(tmp.getRoot(), "6.0.0.0");
        // Calendar numbers days 1 to 7 from Sunday, so value % 7 + 1 is tomorrow: Saturday 7 gives
        // 1 and Monday 2 gives 3. The replace needs the literal install-day="day"
        // install-time="00:00" in the shipped config.
        AgentHome.write(home.config, AgentHome.read(home.config).replace("install-day=\"day\" install-time=\"00:00\"",
            "install-day=\"" + UpdateDay.nameOf(now.get(Calendar.DAY_OF_WEEK) % 7 + 1) + "\" install-time=\"12:00\""));
        Settings settings = new Settings();
        settings.load(home.config.getPath());
        // The method is private and is reached through reflection; it takes and returns a sleep
        // interval in minutes.
        Method adjust = AutoUpdateHandler.class.getDeclaredMethod("adjustSleepForInstall", new Class[] {int.class});
        adjust.setAccessible(true);
        // wakes at 01:00 on the install day, before its install time
        int interval = 24 * 60 - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) + 60;
        assertEquals(Integer.valueOf(interval), adjust.invoke(new AutoUpdateHandler(settings, null, Logger.getLogger("test")), new Object[] {Integer.valueOf(interval)}));
    }

    @Test
    public void agentPatchIsInstalledByTheSpawnWhichRestartsTheServer() throws Exception
    {
        // With auto-install true, the cycle installs the agent's own patch without a client.
        startServer(new String[] {"auabackup-1.0.2.4.zip", "version.txt", "1.0.2.4"}, AgentHome.entry("auabackup", "1.0.2.3", "1.0.2.4"), true);
        waitFor(new File(home.aua, "version.txt"), "1.0.2.4");
        File registration = new File(home.aua, "ipc/xmlchannel/aua1.0.2.4/service");
        // The restarted agent registers under ipc/xmlchannel with its new version in the directory
        // name; the wait is up to 30 seconds.
        for(int i = 0; i < 300 && !registration.exists(); i++)
            Thread.sleep(100);
        assertTrue(registration.exists());
        assertTrue(AgentHome.read(new File(home.aua, "version.xml")).contains("current=\"1.0.2.4\""));
        // The first auas process is expected to exit by itself with status 0 once the restart has
        // taken over.
        assertEquals(0, server.waitFor());
    }
}
