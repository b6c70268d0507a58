/*
 * Runs the CheckIPCRunning Ant task against a product home whose home.txt lists one user home. The
 * task is given the list file, the ipc/xmlchannel path and a property name. The tests expect the
 * property to be "true" when that user's channel holds a running file, and unset otherwise.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckIPCRunningTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File productHome;
    private File channel;

    @Before
    public void setUp() throws Exception
    {
        productHome = tmp.newFolder("product");
        File user = tmp.newFolder("alice");
        channel = new File(user, "ipc/xmlchannel");
        channel.mkdirs();
        FileWriter w = new FileWriter(new File(productHome, "home.txt"));
        // One user home path per line; the path is relative to nothing, so it is written out in
        // full.
        w.write(user.getPath() + "\n");
        w.close();
    }

    private Project check()
    {
        Project project = new Project();
        // init must run before the project is used, and the base dir lets the task find home.txt
        // by its relative name.
        project.init();
        project.setBaseDir(productHome);
        CheckIPCRunning task = new CheckIPCRunning();
        task.setProject(project);
        // setFile names the list of homes relative to the project base dir, and setPath names the
        // directory looked up under each home.
        task.setFile("home.txt");
        task.setType("file");
        task.setPath("ipc/xmlchannel");
        task.setFlag("client.running");
        task.execute();
        return project;
    }

    @Test
    public void runningFileInAListedHomeMeansBusy() throws Exception
    {
        new File(channel, "running").createNewFile();
        assertEquals("true", check().getProperty("client.running"));
    }

    @Test
    public void noRunningFileMeansIdle() throws Exception
    {
        // With no running file the property is not set at all, so getProperty returns null rather
        // than "false".
        assertNull(check().getProperty("client.running"));
    }
}
