/*
 * Watches a running backup from its own thread. Every two seconds it checks whether the runner has
 * finished or stopped, and whether an interrupt file has appeared. Meanwhile it keeps the process
 * lock file touched. When the interrupt file exists, it reads the reason and fires an interruption
 * event.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class InterruptMonitorThread extends Thread
{

	private final BackupProcessRunner owner;

	InterruptMonitorThread(BackupProcessRunner owner)
	{
		this.owner = owner;
	}

	private final void readInterruptReason()
	{
		try
		{
			File file = BackupProcessRunner.getProcessFiles(this.owner).getInterruptFile();
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try
			{
				// Exactly "SCHEDULER" means the scheduler; anything else, including a missing
				// line, is reported as a user interruption with that line.
				String reason = reader.readLine();
				if ("SCHEDULER".equals(reason))
				{
					BackupProcessRunner.getEventNotifier(this.owner).fireInterruptedBySchedulerEvent(reason);
				}
				else
				{
					BackupProcessRunner.getEventNotifier(this.owner).fireInterruptedByUserEvent(reason);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			// No readable reason: treat it as an interruption by the user.
			BackupProcessRunner.getEventNotifier(this.owner).fireInterruptedByUserEvent("");
		}
	}

	public final void run()
	{
		try
		{
			LockFile process = new LockFile(BackupProcessRunner.getProcessFiles(this.owner).getLockFile());
			LockFile interruption = new LockFile(BackupProcessRunner.getProcessFiles(this.owner).getInterruptFile());

			process.touch();
			try
			{
				for (int i = 1; !BackupProcessRunner.isFinished(this.owner); i++)
				{
					// Each pass waits up to 2000 ms, so i counts roughly two-second steps.
					BackupProcessRunner.getWaitLock(this.owner).waitFor(2000);
					if (BackupProcessRunner.isStopped(this.owner))
					{
						break;
					}
					if (interruption.exists())
					{
						this.readInterruptReason();
						break;
					}
					if (i % 30 == 0)
					{
						// Touch the process file about once a minute.
						process.touch();
					}
					// Every 15 passes, about every 30 seconds.
					if (i % 15 == 0)
					{
						System.gc();
					}
				}
			}
			finally
			{
				// Both lock files are released however the loop ends.
				process.release();
				interruption.release();
			}
		}
		catch (IOException e)
		{
			BackupProcessRunner.getEventNotifier(this.owner).fireLogErrorEvent(e);
		}
	}

}
