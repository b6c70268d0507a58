package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Same as InterruptWatcher, except that it rewrites "UPLOAD" into the tracker file every 30 rounds
 * (about a minute) instead of only touching it.
 */
class UploadWatcher extends Thread
{
	private final UploadTask task;

	UploadWatcher(UploadTask task)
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
			File file = UploadTask.getBackupSet(task).getInterruptFile();
			BufferedReader fileReader = new BufferedReader(new FileReader(file));

			try
			{
				// Read the cause file for the interrupt
				String interruptReason = fileReader.readLine();

				if ("SCHEDULER".equals(interruptReason))
				{
					UploadTask.getEvent(task).fireInterruptedBySchedulerEvent(interruptReason);
				}
				else
				{
					UploadTask.getEvent(task).fireInterruptedByUserEvent(interruptReason);
				}
			}
			finally
			{
				fileReader.close();
			}
		}
		catch (IOException e)
		{
			UploadTask.getEvent(task).fireInterruptedByUserEvent("");
		}
	}

	/** Keeps the tracker file marked as uploading and polls for the interrupt file until the task ends.
	 */
	public final void run()
	{
		try
		{
			LockFile keeper = new LockFile(UploadTask.getBackupSet(task).getLockFile());
			LockFile interruptReasonFile = new LockFile(UploadTask.getBackupSet(task).getInterruptFile());

			try
			{
				keeper.writeContent("UPLOAD");
				int underCount = 1;
				while (!UploadTask.isFinished(task))
				{
					UploadTask.getSleeper(task).sleep(2000L);
					if (UploadTask.isCancelled(task))
					{
						break;
					}

					// Stop once an interrupt file appears
					if (interruptReasonFile.exists())
					{
						readInterruptReason();
						break;
					}

					if (underCount % 30 == 0)
					{
						keeper.writeContent("UPLOAD");
					}

					if (underCount % 15 == 0)
					{
						System.gc();
					}
					underCount++;
				}
			}
			finally
			{
				keeper.close();
				interruptReasonFile.close();
			}
		}
		catch (IOException e)
		{
			UploadTask.getEvent(task).fireLogErrorEvent(e);
		}
	}
}
