package unnamed;

import java.io.IOException;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs a command of a set through the shell while InterruptMonitorThread keeps the set's running
 * file fresh and watches its stop file; the command's lines are log events.
 */
public class BackupProcessRunner extends BackupJob
{
	private String command;

	public BackupProcessRunner(BackupProfile backupSet, BackupSetEvent event, String command)
	{
		super(backupSet, event);
		this.command = command;
	}

	public void run()
	{
		Thread watcher = new InterruptMonitorThread(this);
		// The watcher starts before the command, so the running file is kept fresh for its whole
		// run.
		startWatching(watcher);
		try
		{
			runPreCommand(command);
		}
		catch (IOException e)
		{
			// A command failure is logged and not rethrown; finish still runs.
			getEventNotifier(this).fireLogErrorEvent(e);
		}
		finally
		{
			finish(watcher);
		}
	}
}
