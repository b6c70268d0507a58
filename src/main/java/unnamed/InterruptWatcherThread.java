/*
 * Watches a running backup set from its own thread. It holds the set's lock file, waits in
 * 2-second steps until the runner is stopped or completed, and if the interrupt file appears,
 * reports who interrupted and exits. The first line of that file names the requester: SCHEDULER is
 * reported as a scheduler interrupt, and anything else as a user interrupt.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class InterruptWatcherThread extends Thread
{

  private final OracleBackupSetRunner owner;

  InterruptWatcherThread(OracleBackupSetRunner owner) {
    this.owner = owner;
  }

    private final void checkInterruptFile()
    {
        try
        {
            File f = OracleBackupSetRunner.getBackupSetConfig(owner).getInterruptFile();
            BufferedReader in = new BufferedReader(new FileReader(f));
            try
            {
                // readLine returns null for an empty file, which falls to the user branch with a
                // null name.
                String username = in.readLine();
                if ("SCHEDULER".equals(username))
                {
                    OracleBackupSetRunner.getEvent(owner).fireInterruptedBySchedulerEvent(username);
                }
                else
                {
                    OracleBackupSetRunner.getEvent(owner).fireInterruptedByUserEvent(username);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException ieo)
        {
            // An unreadable interrupt file is still reported, as a user interrupt with an empty
            // name.
            OracleBackupSetRunner.getEvent(owner).fireInterruptedByUserEvent("");
        }
    }

    public final void run()
    {
        try
        {
            File lockfile = OracleBackupSetRunner.getBackupSetConfig(owner).getLockFile();
            LockFile lock = new LockFile(lockfile);

            // Create interrupt file watcher
            File interruptfile = OracleBackupSetRunner.getBackupSetConfig(owner).
                getInterruptFile();
            LockFile interruptwatcher = new LockFile(interruptfile);

            lock.lock();
            try
            {
                int i = 1;
                while (!OracleBackupSetRunner.isStopped(owner))
                {
                    OracleBackupSetRunner.getSleeper(owner).waitFor(2000L);

                    // Completion is checked before the interrupt file, so a finished run exits
                    // without reading it.
                    if (OracleBackupSetRunner.isCompleted(owner))
                    {
                        break;
                    }

                    if (interruptwatcher.exists())
                    {
                        //interrupt by user or scheduler
                        checkInterruptFile();
                        break;
                    }
                    // The counter counts 2-second waits: every 30th one locks again and every 15th
                    // requests garbage collection, so tick 30 does both.
                    if ( (i % 30) == 0)
                    {
                        lock.lock();
                    }
                    if ( (i % 15) == 0)
                    {
                        System.gc();
                    }
                    i++;
                }
            }
            finally
            {
                // Both lock files are released however the loop ends, including by an exception.
                lock.release();
                interruptwatcher.release();
            }
        }
        catch (IOException e)
        {
            // An IOException while locking or releasing is reported as an error log event instead
            // of escaping the thread.
            OracleBackupSetRunner.getEvent(owner).fireLogErrorEvent(e);
        }
    }
}
