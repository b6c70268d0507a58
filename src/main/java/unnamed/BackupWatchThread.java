/*
 * Runs beside a backup job and watches it through flag files, polling every 2 seconds on the job's
 * timer. It touches the lock file at start and on every 30th pass. It leaves the loop when the job
 * finishes, a stop is requested or the interrupt file appears, then releases both flags. An
 * IOException goes to the job's error log event.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class BackupWatchThread extends Thread
{

	BackupWatchThread(BackupJob backupjob, String s)
	{
		super(s);
		job = backupjob;
	}

	/**
	 * The first line of the interrupt file names the source: exactly "SCHEDULER" fires the
	 * scheduler event, and anything else, including null from an empty file, fires the user event.
	 * An unreadable file counts as a user interrupt with an empty reason.
	 */
	private final void notifyInterruptFromFile()
	{
		try
		{
			File file = BackupJob.getFlagFiles(job).getInterruptFile();
			BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
			try
			{
				String s = bufferedreader.readLine();
				if ("SCHEDULER".equals(s))
					BackupJob.getEventDispatcher(job).fireInterruptedBySchedulerEvent(s);
				else
					BackupJob.getEventDispatcher(job).fireInterruptedByUserEvent(s);
			}
			finally
			{
				bufferedreader.close();
			}
		}
		catch (IOException ioexception)
		{
			BackupJob.getEventDispatcher(job).fireInterruptedByUserEvent("");
		}
	}

	public final void run()
	{
		LockFile runningFlag = null;
		LockFile interruptFlag = null;
		try
		{
			runningFlag = new LockFile(BackupJob.getFlagFiles(job).getLockFile());
			interruptFlag = new LockFile(BackupJob.getFlagFiles(job).getInterruptFile());
			runningFlag.touch();
			try
			{
				int i = 1;
				while (!BackupJob.isFinished(job)) 
				{
					BackupJob.getTimer(job).sleep(2000L);
					if (BackupJob.isStopRequested(job))
						break;
					if (interruptFlag.exists())
					{
						notifyInterruptFromFile();
						break;
					}
					// With a 2000 ms sleep, every 30th pass comes about every 60 s and every 15th
					// about every 30 s.
					if (i % 30 == 0)
						runningFlag.touch();
					if (i % 15 == 0)
					{
						System.gc();
						System.runFinalization();
					}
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
			BackupJob.getEventDispatcher(job).fireLogErrorEvent(ioexception);
		}
	}

	private final BackupJob job;
}
