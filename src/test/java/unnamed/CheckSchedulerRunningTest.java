/*
 * Checks that the CheckSchedulerRunning Ant task sets a flag property only when a file named
 * running exists under the product home's ipc/Scheduler directory. Each test builds a home in a
 * temporary folder and reads the result from the project that check returns.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckSchedulerRunningTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses a new, initialized project for every call, so no property carries over from an earlier
     * test.
     */
    private Project check(File productHome)
    {
        Project project = new Project();
        project.init();
        CheckSchedulerRunning task = new CheckSchedulerRunning();
        task.setProject(project);
        task.setApphome(productHome.getPath());
        task.setFlag("scheduler.running");
        task.execute();
        return project;
    }

    @Test
    public void runningFileMeansBusy() throws Exception
    {
        File home = tmp.newFolder("product");
        new File(home, "ipc/Scheduler").mkdirs();
        new File(home, "ipc/Scheduler/running").createNewFile();
        assertEquals("true", check(home).getProperty("scheduler.running"));
    }

    @Test
    public void noRunningFileMeansIdle() throws Exception
    {
        File home = tmp.newFolder("product");
        new File(home, "ipc/Scheduler").mkdirs();
        // The directory exists but the marker file does not, so the property stays unset (null)
        // rather than being set to "false".
        assertNull(check(home).getProperty("scheduler.running"));
    }
}
