/*
 * Merges the store's backup sets into a copy of its settings entries and writes the result as one
 * settings file, creating the parent folder first.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes the client's backup sets and settings entries to the settings file.
 */
public class BackupSetSaver
{
	private ResourceRegistry context;
	private File file;
	private File directory;

	public BackupSetSaver(ResourceRegistry context, File file, File directory)
	{
		this.context = context;
		this.file = file;
		this.directory = directory;
	}

	public final void save() throws IOException
	{
		BackupSetStore store = context.getBackupSetStore();
		// A copy, so putting the sets' entries into it leaves the store's own entries map
		// unchanged.
		HashMap map = new HashMap(store.getEntries());
		ArrayList sets = store.getBackupSets();
		for (int i = 0; i < sets.size(); i++)
			ConfigMap.put(map, (BackupProfile) sets.get(i));
		// The result of mkdirs is ignored; only a false result from writeSysFile raises the
		// IOException, with the file's path in the message.
		directory.mkdirs();
		if (!ConfigFile.writeSysFile(map, file.getPath()))
			throw new IOException(ResourceRegistry.getResources().formatMessage("CONFIG_NOT_SAVED", file.getPath()));
	}
}
