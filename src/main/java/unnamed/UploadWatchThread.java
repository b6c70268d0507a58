/*
 * Watches an upload job through flag files, polling every 2 seconds on the job's timer. It writes
 * "UPLOAD" to the lock file at start and on every 30th pass, and runs garbage collection on every
 * 15th. It leaves the loop when the job finishes, a stop is requested or the interrupt file
 * appears. Both flags are released afterwards, and I/O failures go to the job's error log event.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class UploadWatchThread extends Thread
{

	UploadWatchThread(UploadJob uploadjob)
	{
		job = uploadjob;
	}

	/**
	 * The first line of the interrupt file picks the event: "SCHEDULER" gives a scheduler
	 * interrupt and anything else a user interrupt. Read failures report a user interrupt with an
	 * empty reason.
	 */
	private final void notifyInterruptFromFile()
	{
		try
		{
			File file = UploadJob.getFlagFiles(job).getInterruptFile();
			BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
			try
			{
				String reason = bufferedreader.readLine();
				if ("SCHEDULER".equals(reason))
					UploadJob.getEventDispatcher(job).fireInterruptedBySchedulerEvent(reason);
				else
					UploadJob.getEventDispatcher(job).fireInterruptedByUserEvent(reason);
			}
			finally
			{
				bufferedreader.close();
			}
		}
		catch (IOException ioexception)
		{
			UploadJob.getEventDispatcher(job).fireInterruptedByUserEvent("");
		}
	}

	public final void run()
	{
		LockFile runningFlag = null;
		LockFile interruptFlag = null;
		try
		{
			runningFlag = new LockFile(UploadJob.getFlagFiles(job).getLockFile());
			interruptFlag = new LockFile(UploadJob.getFlagFiles(job).getInterruptFile());
			try
			{
				// Written inside the inner try, so a failed write still releases both flags.
				runningFlag.write("UPLOAD");
				int i = 1;
				while (!UploadJob.isFinished(job)) 
				{
					UploadJob.getTimer(job).sleep(2000L);
					if (UploadJob.isStopRequested(job))
						break;
					if (interruptFlag.exists())
					{
						notifyInterruptFromFile();
						break;
					}
					if (i % 30 == 0)
						runningFlag.write("UPLOAD");
					if (i % 15 == 0)
						System.gc();
					i++;
				}
			}
			finally
			{
				runningFlag.release();
				interruptFlag.release();
			}
		}
		catch (IOException ioexception)
		{
			UploadJob.getEventDispatcher(job).fireLogErrorEvent(ioexception);
		}
	}

	private final UploadJob job;
}
