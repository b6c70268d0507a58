package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * One upload session of a backup set to the backup server. Its id is the time the session began,
 * as a job time stamp.
 */
public class BackupSession
{
	private String sessionId = BackupJob.timestampString();

	public BackupSession(String host, String port, String backupSetName, String domain, RetryPolicy retryPolicy, SequenceCounter serials, String userName, String password, File backupDir, BackupSetEvent event)
	{
	}

	public final String getSessionId()
	{
		return sessionId;
	}
}
