package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes a readable report of the client's settings next to the settings file:
 * config/Profile.txt, in the report form of ConfigFile.
 */
public class ConfigWriter
{
	private BackupSetStore store;

	public ConfigWriter(BackupSetStore store)
	{
		this.store = store;
	}

	public final void write() throws IOException
	{
		HashMap map = new HashMap(store.getEntries());
		ArrayList sets = store.getBackupSets();
		for (int i = 0; i < sets.size(); i++)
			ConfigMap.put(map, (BackupProfile) sets.get(i));
		File report = new File(store.getDirectory(), "Profile.txt");
		if (!ConfigFile.writeTxtFile(map, report.getPath()))
			throw new IOException(ResourceRegistry.getResources().formatMessage("CONFIG_NOT_SAVED", report.getPath()));
	}
}
