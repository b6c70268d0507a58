/*
 * Polls a running backup job every two seconds, keeping its lock file refreshed and watching for a
 * command file that signals an interrupt. The loop ends when the job is stopped or finished, or
 * when the command file appears; in that last case its first line decides which interrupt event is
 * fired. Both LockFile handles are released in a finally block however the loop ends.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class BackupSetRunnerInterruptWatcher extends Thread {

	private final BackupSetRunner job;

	BackupSetRunnerInterruptWatcher(BackupSetRunner job) {
		this.job = job;
	}

	private final void handleInterruptFile() {
		try {
			File ifh = BackupSetRunner.getBackupSet(job).getCommandFile();
			BufferedReader br = new BufferedReader(new FileReader(ifh));

			try {
				String reason = br.readLine();
				// Only an exact first line of "SCHEDULER" counts as a scheduler interrupt; any
				// other text, or null from an empty file, is reported as a user interrupt.
				if ("SCHEDULER".equals(reason)) {
					BackupSetRunner.getEvent(job).fireInterruptedBySchedulerEvent(reason);

				} else {
					BackupSetRunner.getEvent(job).fireInterruptedByUserEvent(reason);

				}
			} finally {
				br.close();
			}
		} catch (IOException ioe) {
			// An unreadable command file counts as an interrupt by the user
			BackupSetRunner.getEvent(job).fireInterruptedByUserEvent("");
		}
	}

	public final void run() {
		try {
			LockFile lck = new LockFile(BackupSetRunner.getBackupSet(job).getLockFile());
			LockFile cm = new LockFile(BackupSetRunner.getBackupSet(job).getCommandFile());
			lck.refresh();

			try {
				// i counts completed two-second waits starting at 1, so i = 15 is about thirty
				// seconds and i = 30 about sixty.
				for (int i = 1; !BackupSetRunner.isStopped(job); i += 1) {
					BackupSetRunner.getSleeper(job).waitFor(2000L);//wait for 2sec

					if (BackupSetRunner.isFinished(job)) // Exit loop
						break;

					if (cm.exists()) // An interrupt command has been received
					{
						handleInterruptFile();
						break;
					}

					if ((i % 30) == 0) // Refresh the lock every 60 seconds
					{
						lck.refresh();
					}

					if ((i % 15) == 0) {
						//calls for gc every thirty seconds
						System.gc();
					}
				}
			} finally {
				lck.release();
				cm.release();
			}
		} catch (IOException ioe) {
			// An I/O failure while opening, refreshing or releasing the locks is reported as a log
			// error event instead of propagating out of the thread.
			BackupSetRunner.getEvent(job).fireLogErrorEvent(ioe);
		}
	}
}
