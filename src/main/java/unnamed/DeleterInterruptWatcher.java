/*
 * Runs as a background thread for a FileDeleter, waking about every 2 seconds to see whether the
 * job should end. While it runs it keeps the job's lock file refreshed. When an interrupt file
 * appears, it reads that file's first line to tell whether the scheduler or a user stopped the
 * job, fires the matching event and exits. The loop also ends when the deleter is destroyed or a
 * stop is requested, and the finally block releases both LockFile wrappers on every exit from the
 * loop.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class DeleterInterruptWatcher extends Thread {
    private final FileDeleter host;

    DeleterInterruptWatcher(FileDeleter deleter) {
        host = deleter;
    }

    private final void notifyInterruptFromFile() {
        try {
            File file = FileDeleter.getJobFiles(host).getInterruptFile();

            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String party = reader.readLine();
                // Any first line other than SCHEDULER, including null for an empty file, is
                // reported as a user stop that carries that line.
                if ("SCHEDULER".equals(party)) {
                    // notify task stopped by scheduler
                    FileDeleter.getEventNotifier(host).fireInterruptedBySchedulerEvent(party);
                } else {
                    // notify task stopped by user
                    FileDeleter.getEventNotifier(host).fireInterruptedByUserEvent(party);
                }
            } finally {
                reader.close();
            }
        }
        // in case of error, notify task stopped by user
        catch (IOException ex) {
            // A failure to open or read the interrupt file still ends the job as a user stop, with
            // an empty string for the party.
            FileDeleter.getEventNotifier(host).fireInterruptedByUserEvent("");
        }
    }

    public final void run() {
        try {
            LockFile lockFile = new LockFile(FileDeleter.getJobFiles(host).getLockFile());
            LockFile interruptFile = new LockFile(FileDeleter.getJobFiles(host).getInterruptFile());
            // Refreshes the lock once before the loop so it is current from the start; after that,
            // refreshes come from the tick counter.
            lockFile.refresh();

            // Starts at 1, so the first lock refresh happens after 30 ticks, about one minute.
            int count = 1;
            try {
                while (!FileDeleter.destroyed(host)) {
                    FileDeleter.getSleeper(host).sleepFor(2000L);

                    // The stop request is checked only after each sleep, so noticing it can take
                    // up to one 2-second sleep, and the thread then exits without firing an
                    // interrupt event.
                    if (FileDeleter.stopRequested(host)) {
                        break;
                    }

                    // The interrupt file is checked before the lock refresh, so once the file
                    // appears no further refresh happens.
                    if (interruptFile.isPresent()) {
                        notifyInterruptFromFile();
                        break;
                    }

                    // every minute
                    if (count % 30 == 0) {
                        // With count starting at 1, the lock is refreshed on ticks 30, 60, 90 and
                        // so on, and the collection below runs on ticks 15, 30, 45.
                        lockFile.refresh();
                    }

                    // gc every 30 sec
                    if (count % 15 == 0) {
                        System.gc();
                    }

                    count++;
                } // end while
            } finally {
                lockFile.release();
                interruptFile.release();
            }
        } catch (IOException ex) {
            // An IOException from the lock files is reported as a log error and ends the thread;
            // no interrupt event is fired for it.
            FileDeleter.getEventNotifier(host).fireLogErrorEvent(ex);
        }
    }
}
