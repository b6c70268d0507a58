/*
 * Holds one upload session's server address, login, retry policy, serial counter, backup folder
 * and event target, all fixed when it is built. The session id is taken once, at construction, so
 * every getter returns the same value for the object's life.
 */
package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * One upload session of a backup set to the backup server. Its id is the time the session began,
 * as a job time stamp.
 */
public class BackupSession
{
	private String host;
	private String port;
	private String backupSetName;
	private String domain;
	private RetryPolicy retryPolicy;
	private SequenceCounter serials;
	private String userName;
	private String password;
	private File backupDir;
	private BackupSetEvent event;
	/**
	 * Taken when the object is created, not when the upload begins.
	 */
	private String sessionId = BackupJob.timestampString();

	public BackupSession(String host, String port, String backupSetName, String domain, RetryPolicy retryPolicy, SequenceCounter serials, String userName, String password, File backupDir, BackupSetEvent event)
	{
		this.host = host;
		this.port = port;
		this.backupSetName = backupSetName;
		this.domain = domain;
		this.retryPolicy = retryPolicy;
		this.serials = serials;
		this.userName = userName;
		this.password = password;
		this.backupDir = backupDir;
		this.event = event;
	}

	public final String getSessionId()
	{
		return sessionId;
	}

	// The replication sender (SendHandler, AbstractFileScanner, ConnectThread)
	private FileSystemAccess fileSystemAccess = new FileSystemAccess();

	public final String getHost()
	{
		return host;
	}

	public final String getPort()
	{
		return port;
	}

	/**
	 * Compression is on for every session, and nothing here turns it off.
	 */
	public final boolean isZipEnabled()
	{
		return true;
	}

	public final String getTimestamp()
	{
		// Built from the login and the session id on each call rather than stored.
		return ServerContext.stamp(userName, password, sessionId);
	}

	public final BackupSession getSettings()
	{
		return this;
	}

	public final FileSystemAccess getFileSystemAccess()
	{
		return fileSystemAccess;
	}
}
