package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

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

    private Process auas(String action) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder(new String[] {"java", "--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED",
            "-cp", System.getProperty("java.class.path"), "unnamed.auas", "config.xml", action});
        pb.directory(home.aua);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(tmp.getRoot(), "auas-" + action + ".out"));
        return pb.start();
    }

    private void waitFor(File file, String text) throws Exception
    {
        for(int i = 0; i < 600 && !(file.exists() && AgentHome.read(file).trim().equals(text)); i++)
            Thread.sleep(100);
        assertEquals(text, AgentHome.read(file).trim());
    }

    private void startServer(String[] patches, String index) throws Exception
    {
        File files = tmp.newFolder("server");
        for(int i = 0; i < patches.length; i += 3)
            AgentHome.zip(new File(files, "patches/" + patches[i]), new String[] {patches[i + 1], patches[i + 2]});
        AgentHome.write(new File(files, "index.xml"), "<LiveUpdate>" + index + "</LiveUpdate>");
        UpdateServer updates = new UpdateServer(files, 0);
        home = new AgentHome(tmp.getRoot(), "6.0.0.0");
        AgentHome.write(new File(home.product, "lib/a.txt"), "A0");
        AgentHome.write(home.config, AgentHome.read(home.config).replace("127.0.0.1:8080", "127.0.0.1:" + updates.getPort()));
        Files.copy(new File("dist/aua/logger.properties").toPath(), new File(home.aua, "logger.properties").toPath());
        server = auas("update");
    }

    @After
    public void stopServer() throws Exception
    {
        if(server != null)
        {
            auas("shutdown").waitFor();
            server.waitFor();
        }
    }

    @Test
    public void cycleInstallsTheProductUpdateAndTheClientMovesItBack() throws Exception
    {
        startServer(new String[] {"obm-6.0.0.1.zip", "lib/a.txt", "A1"}, AgentHome.entry("obm", "6.0.0.0", "6.0.0.1"));
        waitFor(new File(home.product, "version.txt"), "6.0.0.1");
        assertEquals("A1", AgentHome.read(new File(home.product, "lib/a.txt")));
        assertTrue(AgentHome.read(new File(home.aua, "history.xml")).contains("version=\"6.0.0.1\""));

        XmlIpcChannel client = new XmlIpcChannel("auacobm", new File(home.aua, "ipc/xmlchannel"));
        client.open();
        assertTrue(client.isCompleted("obm"));
        assertFalse(client.canUpgradeTo("obm", "6.0.0.1"));
        assertTrue(client.canDowngradeTo("obm", "6.0.0.0"));
        assertTrue(client.startDowngrade("obm", "6.0.0.0"));
        while(client.isDowngradeInProgress("obm"))
            Thread.sleep(100);
        assertTrue(client.isDowngradeSuccessful("obm"));
        assertEquals("A0", AgentHome.read(new File(home.product, "lib/a.txt")));
        assertEquals("6.0.0.0", AgentHome.read(new File(home.product, "version.txt")).trim());

        assertEquals(0, auas("shutdown").waitFor());
        server.waitFor();
        server = null;
        try
        {
            client.isUpdateAvailable("obm");
            fail("the server is down");
        }
        catch(ServerUnavailableException expected)
        {
        }
    }

    @Test
    public void agentPatchIsInstalledByTheSpawnWhichRestartsTheServer() throws Exception
    {
        startServer(new String[] {"auaobm-1.0.2.4.zip", "version.txt", "1.0.2.4"}, AgentHome.entry("auaobm", "1.0.2.3", "1.0.2.4"));
        waitFor(new File(home.aua, "version.txt"), "1.0.2.4");
        File registration = new File(home.aua, "ipc/xmlchannel/aua1.0.2.4/service");
        for(int i = 0; i < 300 && !registration.exists(); i++)
            Thread.sleep(100);
        assertTrue(registration.exists());
        assertTrue(AgentHome.read(new File(home.aua, "version.xml")).contains("current=\"1.0.2.4\""));
        assertEquals(0, server.waitFor());
    }
}
