package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the record of the seed loads of the backup sets: <destination>/db/seedload.txt gets one
 * line "<set id> <time>" per run.
 */
public class SeedLoadLog
{
	public static void recordBackupRun(BackupProfile profile, String destination) throws IOException
	{
		File db = new File(destination, "db");
		db.mkdirs();
		// Opened in append mode so earlier lines are kept. The time is milliseconds since the
		// epoch.
		FileWriter out = new FileWriter(new File(db, "seedload.txt"), true);
		try
		{
			out.write(profile.getId() + " " + System.currentTimeMillis() + "\n");
		}
		finally
		{
			out.close();
		}
	}
}
