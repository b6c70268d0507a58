/*
 * Extends ChangeFileGenerator so that isTrackingDirectories is true only when the description
 * given to the constructor equals exactly "DATABASE".
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

public class DatabaseChangeFileGenerator extends ChangeFileGenerator {

	private String type;

	public DatabaseChangeFileGenerator(BackupProfile backupSet, BackupSetEvent bset, String description) throws BackupSetException {
		super(backupSet, bset);
		this.type = description;
	}

	protected final boolean isTrackingDirectories() {
		return "DATABASE".equals(type);
	}
}
