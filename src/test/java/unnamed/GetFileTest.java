/*
 * Runs the GetFile Ant task end to end against local stub servers. A build file made from BUILD is
 * parsed, and its fetch target downloads an index and a patch, either directly or through an HTTP,
 * sock5 or sock4 proxy. The one UpdateServer started before the class serves files from a
 * temporary folder, and each fetch writes into a fresh destination folder. The other tests check
 * that the proxy login reaches an HTTPS proxy and that a missing file fails the build without
 * writing a file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.SocksProxy;
import stubs.UpdateServer;

public class GetFileTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every attribute is an Ant ${} reference that fetch fills as a user property. The second
     * getfile reuses the same proxy settings with a fixed patch path.
     */
    private static final String BUILD = "<project default='fetch'><taskdef name='getfile' classname='unnamed.GetFile'/>"
        + "<target name='fetch'>"
        + "<getfile protocol='http' host='${host.url}' path='${index.filepath}/${index.filename}' dest='${dest}/index.xml'"
        + " proxytype='${proxy.type}' proxyhost='${proxy.host}' proxyport='${proxy.port}' proxyusername='${proxy.username}' proxypassword='${proxy.password}'/>"
        + "<getfile protocol='http' host='${host.url}' path='/patches/p1.zip' dest='${dest}/p1.zip'"
        + " proxytype='${proxy.type}' proxyhost='${proxy.host}' proxyport='${proxy.port}' proxyusername='${proxy.username}' proxypassword='${proxy.password}'/>"
        + "</target></project>";

    private static UpdateServer server;
    /**
     * The patch is 300000 random bytes, later compared byte for byte after each download.
     */
    private static byte[] zip = new byte[300000];

    @BeforeClass
    public static void startServer() throws Exception
    {
        File files = tmp.newFolder("server");
        new File(files, "index").mkdirs();
        new File(files, "patches").mkdirs();
        // A fixed seed gives the same patch content on every run.
        new Random(4).nextBytes(zip);
        Files.write(new File(files, "index/index.xml").toPath(), "<LiveUpdate/>".getBytes());
        Files.write(new File(files, "patches/p1.zip").toPath(), zip);
        // Port 0 is passed, and the port actually bound is read back through getPort when building
        // URLs.
        server = new UpdateServer(files, 0);
    }

    private void fetch(File dest, String index, String proxyType, int proxyPort) throws Exception
    {
        File build = new File(tmp.getRoot(), "build.xml");
        Files.write(build.toPath(), BUILD.getBytes());
        Project p = new Project();
        p.init();
        // Flat name/value pairs, read two at a time below. An empty proxy type with port 0 is the
        // direct, no-proxy case.
        String[] props = {"host.url", "127.0.0.1:" + server.getPort(), "index.filepath", "/index", "index.filename", index, "dest", dest.getPath(),
            "proxy.type", proxyType, "proxy.host", "127.0.0.1", "proxy.port", "" + proxyPort, "proxy.username", "agent", "proxy.password", "secret"};
        // These are set as user properties before configureProject, so the ${} references resolve
        // to them and the build file cannot override them.
        for (int i = 0; i < props.length; i += 2)
            p.setUserProperty(props[i], props[i + 1]);
        ProjectHelper.configureProject(p, build);
        p.executeTarget("fetch");
    }

    @Test
    public void downloadsIndexAndPatchDirectlyAndThroughEachProxy() throws Exception
    {
        // Each row holds a proxy type and its port. The empty type with 0 means no proxy, a second
        // UpdateServer on an empty folder serves as the HTTP proxy, and the two SocksProxy
        // instances run with and without the agent/secret login.
        Object[][] ways = {{"", 0}, {"http", new UpdateServer(tmp.newFolder(), 0).getPort()},
            {"sock5", new SocksProxy(0, "agent", "secret").getPort()}, {"sock4", new SocksProxy(0, null, null).getPort()}};
        for (int i = 0; i < ways.length; i++) {
            File dest = tmp.newFolder();
            fetch(dest, "index.xml", (String) ways[i][0], (Integer) ways[i][1]);
            assertEquals("<LiveUpdate/>", new String(Files.readAllBytes(new File(dest, "index.xml").toPath())));
            assertArrayEquals(zip, Files.readAllBytes(new File(dest, "p1.zip").toPath()));
        }
    }

    @Test
    public void httpsProxyIsGivenTheProxyLogin() throws Exception
    {
        // A bare server socket plays the HTTPS proxy. It records request header lines up to the
        // blank line and answers 407, so execute fails and the recorded headers can be checked
        // afterwards.
        final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // A StringBuffer is used because the accept thread appends to it while the test thread
        // reads it later.
        final StringBuffer heads = new StringBuffer();
        new Thread() {
            public void run() {
                try {
                    // The loop runs until proxy.close() below makes accept throw; the empty catch
                    // then ends the thread.
                    while (true) {
                        Socket s = proxy.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        String line;
                        while ((line = in.readLine()) != null && line.length() > 0)
                            heads.append(line).append("\n");
                        s.getOutputStream().write("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n".getBytes());
                        s.close();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        GetFile get = new GetFile();
        get.setProject(new Project());
        get.setProtocol("https");
        get.setHost("127.0.0.1:8443");
        get.setPath("/index.xml");
        get.setDest(new File(tmp.newFolder(), "index.xml"));
        // The site login is separate from the proxy login; only the proxy login is asserted.
        get.setUsername("site");
        get.setPassword("site-secret");
        get.setProxyType("https");
        get.setProxyHost("127.0.0.1");
        get.setProxyPort("" + proxy.getLocalPort());
        get.setProxyUsername("agent");
        get.setProxyPassword("secret");
        try {
            get.execute();
            // The 407 reply must make execute throw BuildException; reaching fail() means it did
            // not.
            fail();
        } catch (BuildException e) {
        }
        proxy.close();
        // Expects the Basic scheme header: "Basic " followed by the Base64 encoding of
        // "agent:secret".
        assertTrue(heads.toString(), heads.indexOf("Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString("agent:secret".getBytes())) >= 0);
    }

    @Test
    public void wrongPathFailsTheBuildAndWritesNoFile() throws Exception
    {
        File dest = tmp.newFolder();
        try {
            fetch(dest, "missing.xml", "", 0);
            fail();
        } catch (BuildException e) {
            // The build message carries the server's status text, which is 404 Not Found for the
            // missing index.
            assertTrue(e.getMessage(), e.getMessage().indexOf("404 Not Found") >= 0);
        }
        // The failed download leaves no index.xml, not even a partial one.
        assertFalse(new File(dest, "index.xml").exists());
    }
}
