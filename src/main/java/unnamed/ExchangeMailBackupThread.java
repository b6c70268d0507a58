package unnamed;

/**
 * Runs a backup set of Exchange mail, or of mailboxes through MAPI, from the main window. It needs Windows and Exchange; where they are
 * missing, opening the mail backend fails and the user is told why.
 */
public class ExchangeMailBackupThread extends Thread
{
	private BackupProfile backupSet;
	private LogWriter logWriter;
	private String scheduleType;

	public ExchangeMailBackupThread(BackupProfile backupSet, LogWriter logWriter, String scheduleType)
	{
		this.backupSet = backupSet;
		this.logWriter = logWriter;
		this.scheduleType = scheduleType;
	}

	public final void run()
	{
		try
		{
			// The result is discarded. The call only has to throw when the mail backend cannot be
			// opened, so the backup never starts.
			MapiManagerFactory.getManager();
			// run is called directly, so the backup executes on this thread rather than on a new
			// one.
			new DefaultBackupThread(backupSet, logWriter, scheduleType).run();
		}
		catch (Exception e)
		{
			// getMessage can be null, for an exception made without a message; the log and the
			// dialog then both get null.
			logWriter.write(LogLevel.ERROR, e.getMessage(), LogUtil.getLogPrefix());
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}
}
