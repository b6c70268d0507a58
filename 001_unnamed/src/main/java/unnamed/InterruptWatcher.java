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
	private final MonitoredTask task;

	InterruptWatcher(MonitoredTask TaskIn)
	{
		task = TaskIn;
	}

	/** Reads the reason from the interrupt file and reports the interruption.
	 * If the file cannot be read, an interruption by the user with an empty reason is reported.
	 */
	private final void readInterruptReason()
	{
		try
		{
			File file = MonitoredTask.getBackupSet(task).getInterruptFile();
			BufferedReader fileReader = new BufferedReader(new FileReader(file));
			try
			{
				// Read the cause file for the interrupt
				String interruptReason = fileReader.readLine();

				// Only the exact first line "SCHEDULER" counts as a scheduler interruption;
				// anything else, including an empty file, counts as the user.
				if ("SCHEDULER".equals(interruptReason))
				{
					MonitoredTask.getEvent(task).fireInterruptedBySchedulerEvent(interruptReason);
				}
				else
				{
					MonitoredTask.getEvent(task).fireInterruptedByUserEvent(interruptReason);
				}
			}
			finally
			{
				fileReader.close();
			}
		}
		catch (IOException e)
		{
			MonitoredTask.getEvent(task).fireInterruptedByUserEvent("");
		}
	}

	/** Keeps the tracker file fresh and polls for the interrupt file until the task ends.
	 */
	public final void run()
	{
		try
		{
			TrackerFile trackerKeeper = new TrackerFile(MonitoredTask.getBackupSet(task).getTrackerFile());
			TrackerFile interruptReasonFile = new TrackerFile(MonitoredTask.getBackupSet(task).getInterruptFile());

			trackerKeeper.touch();
			try
			{
				int counter = 1;
				// Polls every 2 seconds, so the tracker is touched about once a minute (30 rounds)
				// and garbage collection is requested every 30 seconds (15 rounds).
				while (!MonitoredTask.isFinished(task))
				{
					MonitoredTask.getSleeper(task).sleep(2000L);
					if (MonitoredTask.isCancelled(task))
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
			MonitoredTask.getEvent(task).fireLogErrorEvent(e);
		}
	}
}
