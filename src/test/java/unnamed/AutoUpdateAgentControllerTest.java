package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoUpdateAgentControllerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void upgradeInstallsTheAgentPatchAndRollbackPutsTheFilesBack() throws Exception
    {
        AgentHome home = new AgentHome(tmp.getRoot(), "6.0.0.0");
        AgentHome.write(new File(home.aua, "lib/agent.txt"), "1.0.2.3");
        AgentHome.zip(new File(home.aua, "aua-1.0.2.4/patch.zip"), new String[] {"lib/agent.txt", "1.0.2.4", "lib/added.txt", "new"});
        // Current and work both point at the agent home, so the patch is applied in place; the
        // upgrade and downgrade entries are bare relative names.
        HashMap dirs = new HashMap();
        dirs.put("dir.current", home.aua.getPath());
        dirs.put("dir.work", home.aua.getPath());
        dirs.put("dir.upgrade", "upgrade");
        dirs.put("dir.downgrade", "downgrade");
        AutoUpdateAgentController controller = new AutoUpdateAgentController(null);
        controller.init(new File(home.aua, "builds/aua-core-update-spawn.xml").getPath(), home.aua.getPath());

        controller.upgrade("1.0.2.3", "1.0.2.4", dirs);
        assertEquals("1.0.2.4", AgentHome.read(new File(home.aua, "lib/agent.txt")));
        assertTrue(new File(home.aua, "lib/added.txt").exists());
        // Rollback is only checked for the replaced file's contents; the test does not assert what
        // happens to lib/added.txt.
        controller.rollback(null);
        assertEquals("1.0.2.3", AgentHome.read(new File(home.aua, "lib/agent.txt")));
    }
}
