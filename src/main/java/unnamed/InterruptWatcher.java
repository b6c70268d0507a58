package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Watcher thread for a monitored task: refreshes the tracker file and stops the task when an
 * interrupt file appears.
 */
class InterruptWatcher extends Thread
{
	private final SystemStateBackup task;

	InterruptWatcher(SystemStateBackup task)
	{
		this.task = task;
	}

	/** Reads the reason from the interrupt file and reports the interruption.
	 * If the file cannot be read, an interruption by the user with an empty reason is reported.
	 */
	private final void readInterruptReason()
	{
		try
		{
			File file = SystemStateBackup.getBackupSet(task).getInterruptFile();
			BufferedReader fileReader = new BufferedReader(new FileReader(file));
			try
			{
				// Read the cause file for the interrupt
				String interruptReason = fileReader.readLine();

				// Only the exact first line "SCHEDULER" counts as a scheduler interruption;
				// anything else, including an empty file, counts as the user.
				if ("SCHEDULER".equals(interruptReason))
				{
					SystemStateBackup.getEvent(task).fireInterruptedBySchedulerEvent(interruptReason);
				}
				else
				{
					SystemStateBackup.getEvent(task).fireInterruptedByUserEvent(interruptReason);
				}
			}
			finally
			{
				fileReader.close();
			}
		}
		catch (IOException e)
		{
			SystemStateBackup.getEvent(task).fireInterruptedByUserEvent("");
		}
	}

	/** Keeps the tracker file fresh and polls for the interrupt file until the task ends.
	 */
	public final void run()
	{
		try
		{
			LockFile trackerKeeper = new LockFile(SystemStateBackup.getBackupSet(task).getLockFile());
			LockFile interruptReasonFile = new LockFile(SystemStateBackup.getBackupSet(task).getInterruptFile());

			trackerKeeper.touch();
			try
			{
				int counter = 1;
				// Polls every 2 seconds, so the tracker is touched about once a minute (30 rounds)
				// and garbage collection is requested every 30 seconds (15 rounds).
				while (!SystemStateBackup.isFinished(task))
				{
					SystemStateBackup.getTracker(task).sleep(2000L);
					if (SystemStateBackup.isCancelled(task))
					{
						break;
					}

					// Stop once an interrupt file appears
					if (interruptReasonFile.exists())
					{
						readInterruptReason();
						break;
					}

					if (counter % 30 == 0)
					{
						trackerKeeper.touch();
					}
					if (counter % 15 == 0)
					{
						System.gc();
					}
					counter++;
				}
			}
			finally
			{
				trackerKeeper.close();
				interruptReasonFile.close();
			}
		}
		catch (IOException e)
		{
			SystemStateBackup.getEvent(task).fireLogErrorEvent(e);
		}
	}
}
