/*
 * Loads AutoUpdateConfig from the shipped dist/aua/config.xml and from variants written to a
 * temporary folder. It checks where the home and work directories resolve, when loadDefaultVersion
 * finds version.txt, and which exception and message prefix each kind of bad input gives. Relative
 * dist paths assume the tests run from the project root.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoUpdateConfigTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes text to dir/name with the platform's default charset and returns the file.
     */
    private File write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void loadsShippedSettingsWithDirectoriesFromWorkingDir() throws Exception
    {
        AutoUpdateConfig config = new AutoUpdateConfig();
        config.load("dist/aua/config.xml");
        assertEquals("6.0.0.0", config.getProduct().getVersion());
        File cwd = new File(".").getAbsoluteFile();
        // The shipped home-dir "." resolves against the JVM's working directory, and the work
        // directory comes out as that same absolute path.
        assertEquals(cwd, config.getAgent().getHomeDir());
        assertEquals(cwd, config.getAgent().getWorkDir());
        try
        {
            // loadDefaultVersion looks for version.txt in the agent home dir; the project root has
            // none, so the FileNotFoundException names the directory searched.
            config.loadDefaultVersion();
            fail("the working dir has no version.txt");
        }
        catch(FileNotFoundException expected)
        {
            assertTrue(expected.getMessage().startsWith("version.txt not found in "));
        }
    }

    @Test
    public void readsVersionFromAgentHome() throws Exception
    {
        File home = tmp.newFolder("home");
        Files.copy(new File("dist/aua/version.txt").toPath(), new File(home, "version.txt").toPath());
        String shipped = new String(Files.readAllBytes(new File("dist/aua/config.xml").toPath()), "UTF-8");
        // The shipped text must contain home-dir="." exactly; otherwise replace changes nothing
        // and the home-dir assertion fails.
        File cfg = write(tmp.getRoot(), "config.xml", shipped.replace("home-dir=\".\"", "home-dir=\"" + home.getAbsolutePath() + "\""));
        AutoUpdateConfig config = new AutoUpdateConfig();
        config.load(cfg.getPath());
        assertEquals(home, config.getAgent().getHomeDir());
        // No assertion is needed: finding the copied version.txt means the call returns without
        // throwing.
        config.loadDefaultVersion();
    }

    @Test
    public void missingSectionsAndFilesFail() throws Exception
    {
        // One config object is reused; each load below must fail on its own input whatever the
        // earlier loads left behind.
        AutoUpdateConfig config = new AutoUpdateConfig();
        // The root element is spelled auotupdate; the test only varies which child sections are
        // present.
        File noAgent = write(tmp.getRoot(), "a.xml", "<auotupdate><product version=\"1\"/></auotupdate>");
        try
        {
            config.load(noAgent.getPath());
            // fail throws AssertionError, which the catch below does not catch, so a load that
            // succeeds fails the test.
            fail();
        }
        catch(ConfigNotFoundException expected)
        {
            assertTrue(expected.getMessage().startsWith("Agent Detail not found in "));
        }
        File noProduct = write(tmp.getRoot(), "p.xml", "<auotupdate><agent/></auotupdate>");
        try
        {
            config.load(noProduct.getPath());
            fail();
        }
        catch(ConfigNotFoundException expected)
        {
            assertTrue(expected.getMessage().startsWith("Product Detail not found in "));
        }
        try
        {
            // A path that does not exist gives FileNotFoundException rather than a
            // ConfigNotFoundException.
            config.load(new File(tmp.getRoot(), "none.xml").getPath());
            fail();
        }
        catch(FileNotFoundException expected)
        {
        }
        // Unclosed tags make the XML unparseable, which is reported as ConfigurationException with
        // an "Xml parse error:" prefix.
        File broken = write(tmp.getRoot(), "b.xml", "<auotupdate><product>");
        try
        {
            config.load(broken.getPath());
            fail();
        }
        catch(ConfigurationException expected)
        {
            assertTrue(expected.getMessage().startsWith("Xml parse error:"));
        }
    }
}
