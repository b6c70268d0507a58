/*
 * Checks that a second client blocks while an AutoUpdateAgent built in this JVM holds the agent
 * home. The auac process must still be alive after five seconds, and its output must already
 * contain the waiting message.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoUpdateAgentTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSecondClientWaitsWhileTheFirstRuns() throws Exception
    {
        AgentHome home = new AgentHome(tmp.getRoot(), "6.0.0.0");
        new AutoUpdateAgent(home.config.getPath(), "update");
        File out = new File(tmp.getRoot(), "auac.out");
        Process second = AutoUpdateAgentServerTest.run(home.aua, out, new String[] {"unnamed.auac", "config.xml", "update"});
        try
        {
            // waitFor with a timeout returns false while the process is still running.
            assertFalse(second.waitFor(5, TimeUnit.SECONDS));
            assertTrue(AgentHome.read(out).contains("is locked by another client, waiting"));
        }
        finally
        {
            // The blocked process never exits on its own, so it is killed in finally even when an
            // assertion fails.
            second.destroy();
        }
    }
}
