/*
 * Watches a running backup from a background thread for its owning BackupWatcher. It touches the
 * lock file at start, then wakes every two seconds until the watcher reports stopped or finished,
 * or the interrupt file is signalled. On a signal it reads the reason from the interrupt file,
 * fires a scheduler or user interrupt event through the watcher's event object, and leaves the
 * loop. Both lock files are closed in a finally block, and an IOException from opening or touching
 * them becomes an error event instead of propagating.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class BackupMonitorThread extends Thread {
    private final BackupWatcher owner;

    BackupMonitorThread(BackupWatcher owner) {
        this.owner = owner;
    }

    /**
     * Only a first line exactly equal to "SCHEDULER" counts as a scheduler interrupt. Any other
     * line, including null from an empty file, becomes a user interrupt carrying that text, and a
     * read failure becomes a user interrupt with an empty reason.
     */
    private final void readInterruptReason() {
        try {
            File file = BackupWatcher.getPaths(owner).getInterruptFile();
            BufferedReader in = new BufferedReader(new FileReader(file));

            try {
                String reason = in.readLine();

                if ("SCHEDULER".equals(reason)) {
                    BackupWatcher.getEvent(owner).fireInterruptedBySchedulerEvent(reason);
                } else {
                    BackupWatcher.getEvent(owner).fireInterruptedByUserEvent(reason);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            BackupWatcher.getEvent(owner).fireInterruptedByUserEvent("");
        }
    }

    public final void run() {
        try {
            LockFile lock = new LockFile(BackupWatcher.getPaths(owner).getLockFile());
            LockFile interrupt = new LockFile(BackupWatcher.getPaths(owner).getInterruptFile());

            lock.touch();

            try {
                // Counts wake-ups from 1. With 2000 ms sleeps, index 15 comes after about 30
                // seconds and index 30 after about 60 seconds.
                int index = 1;

                while (!BackupWatcher.isStopped(owner)) {
                    BackupWatcher.getSleeper(owner).sleep(2000L);

                    // Checked right after the sleep, so a job that finished during the sleep ends
                    // the loop without a last look at the interrupt file.
                    if (BackupWatcher.isFinished(owner)) {
                        break;
                    }

                    if (interrupt.isSignalled()) {
                        readInterruptReason();
                        break;
                    }

                    // Refreshes the lock every 30th wake-up. At 30, 60 and so on the garbage
                    // collection request below also runs, since those values are multiples of 15
                    // too.
                    if (index % 30 == 0) {
                        lock.touch();
                    }

                    if (index % 15 == 0) {
                        System.gc();
                    }

                    ++index;
                }
            } finally {
                lock.close();
                interrupt.close();
            }
        } catch (IOException e) {
            BackupWatcher.getEvent(owner).fireLogErrorEvent(e);
        }
    }
}
