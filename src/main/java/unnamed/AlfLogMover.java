/*
 * Moves the logs by copying them and then deleting the source files.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Moves the log*.alf files of an instance's profile folder into <log location>/<set name>.
 */
public class AlfLogMover
{
	private AlfLogCopier copier;
	private AlfLogDeleter deleter;

	public AlfLogMover(String instanceName, String profilePath, String backupSetId, String logLocation, String backupSetName, BackupProfile context)
	{
		copier = new AlfLogCopier(instanceName, profilePath, backupSetId, logLocation, backupSetName, context);
		deleter = new AlfLogDeleter(instanceName, profilePath, backupSetId, logLocation, backupSetName, context);
	}

	public final void move(BackupSetEvent event)
	{
		copier.copy(event);
		// The copy must run first, because the delete removes every listed log from the profile
		// folder.
		deleter.delete(event);
	}
}
