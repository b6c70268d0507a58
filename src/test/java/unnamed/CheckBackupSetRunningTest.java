package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckBackupSetRunningTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String userHome;
    private File productHome;
    private File running;

    @Before
    public void setUp() throws Exception
    {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("agent-user").getPath());
        productHome = tmp.newFolder("product");
        File user = tmp.newFolder("alice");
        write(new File(productHome, "home.txt"), user.getPath() + "\n");
        new File(user, "config").mkdirs();
        writeProfile(new File(user, "config/Profile.sys"), "<profile user=\"alice\"/>");
        File set = new File(user, "ipc/BackupSet/1234567890");
        set.mkdirs();
        running = new File(set, "running");
        write(running, "");
        write(new File(productHome, "build.xml"),
            "<project name=\"shutdown\" default=\"check\">\n"
            + "  <taskdef name=\"checkbackupsetrunning\" classname=\"unnamed.CheckBackupSetRunning\"/>\n"
            + "  <target name=\"check\">\n"
            + "    <checkbackupsetrunning apphome=\"${product.home}\" flag=\"backupset.running\" message=\"backupset.message\"/>\n"
            + "  </target>\n"
            + "</project>\n");
    }

    @After
    public void tearDown()
    {
        System.setProperty("user.home", userHome);
    }

    private void write(File f, String text) throws Exception
    {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * Profile.sys is stored XOR-ed with the key stream of XorDecryptingInputStream; XOR-ing twice
     * gives back the text, so the same stream encodes it.
     */
    static void writeProfile(File f, String xml) throws Exception
    {
        byte[] text = xml.getBytes("UTF-8");
        InputStream in = new XorDecryptingInputStream(new ByteArrayInputStream(text));
        byte[] data = new byte[text.length];
        int n = in.read(data);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data, 0, n);
        out.close();
    }

    private Project runShutdownCheck()
    {
        File buildFile = new File(productHome, "build.xml");
        Project project = new Project();
        project.setUserProperty("product.home", productHome.getPath());
        project.init();
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget("check");
        return project;
    }

    @Test
    public void freshRunningFileMeansBusy() throws Exception
    {
        Project project = runShutdownCheck();
        assertEquals("true", project.getProperty("backupset.running"));
        assertTrue(project.getProperty("backupset.message").startsWith("User alice has backup-set running at "));
    }

    @Test
    public void oldRunningFileMeansIdleAndIsRemoved() throws Exception
    {
        running.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
        Project project = runShutdownCheck();
        assertNull(project.getProperty("backupset.running"));
        assertNull(project.getProperty("backupset.message"));
        assertFalse(running.exists());
    }
}
