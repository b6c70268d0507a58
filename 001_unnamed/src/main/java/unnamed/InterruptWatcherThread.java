package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Holds the backup lock and polls every 2 seconds until stopped, completed or an interrupt file
 * appears.
 */
class InterruptWatcherThread extends Thread
{

  private final BackupSetRunner2 owner;

  InterruptWatcherThread(BackupSetRunner2 owner) {
    this.owner = owner;
  }

    private final void checkInterruptFile()
    {
        try
        {
            File f = BackupSetRunner2.getBackupSetConfig(owner).getInterruptFile();
            BufferedReader in = new BufferedReader(new FileReader(f));
            try
            {
                String username = in.readLine();
                // The file's first line names who interrupted; "SCHEDULER" is reported separately
                // from a user name.
                if ("SCHEDULER".equals(username))
                {
                    BackupSetRunner2.getEvent(owner).fireInterruptedBySchedulerEvent(username);
                }
                else
                {
                    BackupSetRunner2.getEvent(owner).fireInterruptedByUserEvent(username);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException ieo)
        {
            // An unreadable interrupt file is still treated as a user interrupt, with an empty
            // name.
            BackupSetRunner2.getEvent(owner).fireInterruptedByUserEvent("");
        }
    }

    public final void run()
    {
        try
        {
            File lockfile = BackupSetRunner2.getBackupSetConfig(owner).getLockFile();
            LockFile lock = new LockFile(lockfile);

            // Create interrupt file watcher
            File interruptfile = BackupSetRunner2.getBackupSetConfig(owner).
                getInterruptFile();
            LockFile interruptwatcher = new LockFile(interruptfile);

            lock.lock();
            try
            {
                int i = 1;
                while (!BackupSetRunner2.isStopped(owner))
                {
                    BackupSetRunner2.getFileTracker(owner).waitFor(2000L);

                    if (BackupSetRunner2.isCompleted(owner))
                    {
                        break;
                    }

                    if (interruptwatcher.exists())
                    {
                        //interrupt by user or scheduler
                        checkInterruptFile();
                        break;
                    }
                    // Lock renewed every 30 polls, about a minute; garbage collection requested
                    // every 15.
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
                lock.release();
                interruptwatcher.release();
            }
        }
        catch (IOException e)
        {
            BackupSetRunner2.getEvent(owner).fireLogErrorEvent(e);
        }
    }
}
