/*
 * Copies the Lotus databases into databaseDir when database mode is switched on; with it off,
 * setDatabaseMode returns at once. The profile type picks a Notes or a Domino manager from the
 * profile's notes.ini path, and the manager lists the database files of its data directory. Each
 * file's relative path under databaseDir is passed through TimedFileName.getAddedPath with
 * startTime to form its target. A failed copy is reported to the event, and the loop goes on with
 * the next file.
 */
package unnamed;

import java.io.File;

import com.ixdaria.afc.lotus.LotusBackupManager;
import com.ixdaria.afc.lotus.LotusExpt;
import com.ixdaria.afc.lotus.LotusFile;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The Lotus database dump of a backup job: in database mode, the databases of the Notes or
 * Domino backend are copied into the set's working folder as versions of the job's time.
 */
public class DatabaseBackup
{
	private String databaseDir;
	private long startTime;
	private String credential;
	private BackupProfile profile;
	private BackupSetEvent event;
	private String workDir;

	public DatabaseBackup(String databaseDir, long startTime, String credential, BackupProfile profile, BackupSetEvent event, String workDir)
	{
		this.databaseDir = databaseDir;
		this.startTime = startTime;
		this.credential = credential;
		this.profile = profile;
		this.event = event;
		this.workDir = workDir;
	}

	public final void setDatabaseMode(boolean databaseMode) throws LotusExpt
	{
		if (!databaseMode)
			return;
		String notesIni = profile.getNotesIniPath();
		LotusBackupManager manager = "Lotus Notes".equals(profile.getType())
			? LotusBackupManager.getNotesManager(notesIni, "")
			: LotusBackupManager.getDominoManager(notesIni, "");
		TimedFileName timed = new TimedFileName();
		LotusFile[] files = manager.listDBFiles(manager.getDataDir());
		// A null list from the manager is treated as no files.
		for (int i = 0; files != null && i < files.length; i++)
		{
			String target = timed.getAddedPath(databaseDir + File.separator + files[i].getRelativeFilePath(), startTime);
			// Parent folders of the target are created before the copy so the manager has a place
			// to write into.
			new File(target).getParentFile().mkdirs();
			String result = manager.copyFile(files[i].getFullPath(), target, files[i].getLastModified());
			if (!LotusBackupManager.SUCCESS.equals(result))
				event.fireLogErrorEvent(result);
		}
	}
}
