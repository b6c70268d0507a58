/*
 * Listener that sets the uploader's stopped flag on a system error, a user stop, an exceeded quota
 * or a scheduler stop; other events keep the adapter's handling.
 */
package unnamed;

/**
 * Stops the upload when its job is interrupted.
 */
class UploaderEventListener extends BackupEventAdapter
{
	private final BackupSetUploader uploader;

	UploaderEventListener(BackupSetUploader uploader)
	{
		this.uploader = uploader;
	}

	public final void handleSystemError(LogMessage msg)
	{
		BackupSetUploader.setStopped(uploader, true);
	}

	public final void handleUserStop(LogMessage msg)
	{
		BackupSetUploader.setStopped(uploader, true);
	}

	public final void handleQuotaExceeded(LogMessage msg)
	{
		BackupSetUploader.setStopped(uploader, true);
	}

	public final void handleSchedulerStop(LogMessage msg)
	{
		BackupSetUploader.setStopped(uploader, true);
	}
}
