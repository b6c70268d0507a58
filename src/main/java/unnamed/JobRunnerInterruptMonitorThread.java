package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Background thread that polls every 2 seconds for a stop, cancel or interrupt request on a job
 * while keeping its lock file fresh.
 */
class JobRunnerInterruptMonitorThread extends Thread
{
	private final JobRunner job;

	/**
	 * Creates a monitor for the given job.
	 */
	JobRunnerInterruptMonitorThread(JobRunner aJob)
	{
		job = aJob;
	}

	private final void readInterruptReason()
	{
		// Load the reason from the interrupt file.
		try
		{
			File interruptFile = JobRunner.getConfig(job).getInterruptFile();
			BufferedReader reader = new BufferedReader(new FileReader(interruptFile));
			try
			{
				// An empty file gives a null reason, which is passed to the user event as it is.
				String reason = reader.readLine();
				// Only the exact first line "SCHEDULER" counts as a scheduler interrupt; any other
				// text, including none, counts as a user interrupt.
				if ("SCHEDULER".equals(reason))
				{
					JobRunner.getEventListener(job).fireInterruptedBySchedulerEvent(reason);
				}
				else
				{
					JobRunner.getEventListener(job).fireInterruptedByUserEvent(reason);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException ex)
		{
			// Assume it was cancelled by the user.
			JobRunner.getEventListener(job).fireInterruptedByUserEvent("");
		}
	}

	public final void run()
	{
		try
		{
			// Watch the lock file and the interrupt file.
			LockFile lockFile = new LockFile(JobRunner.getConfig(job).getLockFile());
			LockFile interruptFile = new LockFile(JobRunner.getConfig(job).getInterruptFile());
			// The lock file is created or touched before the first wait, so it is present from the
			// start.
			lockFile.refresh();

			try
			{
				// With a 2 second sleep, count 30 refreshes the lock about once a minute and count
				// 15 requests a GC about every 30 seconds.
				int count = 1;
				while (!JobRunner.isStopped(job))
				{
					// See if a stop was signalled.
					JobRunner.getSleeper(job).sleep(2 * 1000);
					// A cancel ends the loop without reading the interrupt file.
					if (JobRunner.isCancelled(job)) break;
					// The file only has to exist; an empty one ends the loop too and is reported
					// as a user interrupt.
					if (interruptFile.exists())
					{
						// Read the message and broadcast it to listeners.
						readInterruptReason();
						break;
					}
					if (count % 30 == 0)
					{
						// Refresh the lock file periodically.
						lockFile.refresh();
					}
					if (count % 15 == 0)
					{
						System.gc();
					}
					count++;
				}
			}
			finally
			{
				// Both marker files are released however the loop ends.
				lockFile.release();
				// Deleting the interrupt file here means each request is acted on once.
				interruptFile.release();
			}
		}
		catch (IOException ex)
		{
			// A failure with the marker files is sent on as a logged error event.
			JobRunner.getEventListener(job).fireLogErrorEvent(ex);
		}
	}

}
