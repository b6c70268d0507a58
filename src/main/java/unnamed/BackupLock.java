package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The run lock of a backup set: <work dir>/<set id>.lock names the job that runs it.
 */
public class BackupLock
{
	private File file;
	private String jobId;

	public BackupLock(String backupSetId, String jobId, ResourceRegistry context)
	{
		this.file = new File(context.getWorkDir(), backupSetId + ".lock");
		this.jobId = jobId;
	}

	/**
	 * Writes the job id over whatever the file held before. An IOException is only printed, so the
	 * caller cannot tell that the lock was not written.
	 */
	public final void acquire()
	{
		try
		{
			file.getParentFile().mkdirs();
			FileWriter out = new FileWriter(file);
			try
			{
				out.write(jobId);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("[BackupLock.acquire] " + file + ": " + e.getMessage());
		}
	}

	public final void release()
	{
		// The result of delete is ignored, so a file that cannot be removed stays in place without
		// notice.
		file.delete();
	}
}
