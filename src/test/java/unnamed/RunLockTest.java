package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunLockTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSecondLockIsRefusedUntilTheFirstIsReleased() throws Exception
    {
        File file = new File(tmp.getRoot(), "ipc/auac-running");
        RunLock first = new RunLock(file);
        first.lock();
        assertTrue(first.isLocked());

        RunLock second = new RunLock(file);
        try
        {
            second.lock();
            fail("second lock taken");
        }
        catch(IOException expected)
        {
        }
        assertFalse(second.isLocked());

        first.unlock();
        assertFalse(first.isLocked());
        second.lock();
        assertTrue(second.isLocked());
        second.unlock();
    }
}
