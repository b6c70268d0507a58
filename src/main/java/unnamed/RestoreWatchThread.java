/*
 * Watches a running restore job through its flag files, polling every 2 seconds on the job's
 * timer. It touches the running file at start and on every 30th pass, and runs garbage collection
 * on every 15th. It stops when the job finishes, a stop is requested or the interrupt file
 * appears, and releases both flags afterwards. I/O failures go to the job's error log event.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class RestoreWatchThread extends Thread
{
	/**
	 * No thread name is passed, so the default Thread-n name applies.
	 */
	RestoreWatchThread(RestoreJob restorejob)
	{
		job = restorejob;
	}

	/**
	 * Reads only the first line: "SCHEDULER" means a scheduler interrupt, and any other text or an
	 * empty file means a user interrupt. A read failure reports a user interrupt with an empty
	 * reason.
	 */
	private final void notifyInterruptFromFile()
	{
		try
		{
			File file = RestoreJob.getFlagFiles(job).getInterruptFile();
			BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
			try
			{
				String reason = bufferedreader.readLine();
				if ("SCHEDULER".equals(reason))
					RestoreJob.getEventDispatcher(job).fireInterruptedBySchedulerEvent(reason);
				else
					RestoreJob.getEventDispatcher(job).fireInterruptedByUserEvent(reason);
			}
			finally
			{
				bufferedreader.close();
			}
		}
		catch (IOException ioexception)
		{
			RestoreJob.getEventDispatcher(job).fireInterruptedByUserEvent("");
		}
	}

	public final void run()
	{
		LockFile runningFlag = null;
		LockFile interruptFlag = null;
		try
		{
			runningFlag = new LockFile(RestoreJob.getFlagFiles(job).getRunningFile());
			interruptFlag = new LockFile(RestoreJob.getFlagFiles(job).getInterruptFile());
			runningFlag.touch();
			try
			{
				int i = 1;
				while (!RestoreJob.isFinished(job)) 
				{
					RestoreJob.getTimer(job).sleep(2000L);
					if (RestoreJob.isStopRequested(job))
						break;
					if (interruptFlag.exists())
					{
						notifyInterruptFromFile();
						break;
					}
					if (i % 30 == 0)
						runningFlag.touch();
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
			RestoreJob.getEventDispatcher(job).fireLogErrorEvent(ioexception);
		}
	}

	private final RestoreJob job;
}
