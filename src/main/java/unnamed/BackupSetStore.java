package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The backup sets of the client, with the user and server entries of the same settings file.
 */
public class BackupSetStore
{
	private File file;
	private ArrayList backupSets = new ArrayList();
	private HashMap entries = new HashMap();

	public BackupSetStore(File file)
	{
		this.file = file;
	}

	/**
	 * Reads the settings file; an unreadable or missing file is reported with its path.
	 */
	public final void load() throws IOException
	{
		SysFile sys = new SysFile(file);
		try
		{
			sys.load();
		}
		catch (IOException e)
		{
			// Only the cause's message is kept, inside the new text.
			throw new IOException(ResourceRegistry.getResources().formatMessage("CONFIG_NOT_READ", file.getPath(), e.getMessage()));
		}
		HashMap c = new HashMap();
		Iterator it = sys.entries().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			c.put(e.getKey(), e.getValue());
		}
		ConfigMap config = new ConfigMap(c);
		// Server entries are added after user ones, so a key in both keeps the server value.
		entries = new HashMap(config.getUserConfig());
		entries.putAll(config.getServerConfig());
		backupSets = new ArrayList(config.getBackupSetConfig().values());
		// Sorted by id in string order, e.g. "10" before "9".
		Collections.sort(backupSets, new Comparator() {
			public int compare(Object a, Object b)
			{
				return ((BackupProfile) a).getId().compareTo(((BackupProfile) b).getId());
			}
		});
	}

	/**
	 * Returns the store's own list; changes to it change the store.
	 */
	public final ArrayList getBackupSets()
	{
		return backupSets;
	}

	/**
	 * The first exact, case-sensitive id match; null when there is none.
	 */
	public final BackupProfile findBackupSet(String id)
	{
		for (int i = 0; i < backupSets.size(); i++)
		{
			BackupProfile p = (BackupProfile) backupSets.get(i);
			if (p.getId().equals(id))
				return p;
		}
		return null;
	}

	public final BackupProfile getBackupProfile(String id)
	{
		return findBackupSet(id);
	}

	public final BackupProfile getBackupSet(String id)
	{
		return findBackupSet(id);
	}

	/**
	 * The user and server entries.
	 */
	public final HashMap getEntries()
	{
		return entries;
	}

	/**
	 * The Lotus Notes module needs a licence that no settings entry grants, so it is off.
	 */
	public final boolean isLotusNotesEnabled()
	{
		return false;
	}

	public final File getFile()
	{
		return file;
	}

	/**
	 * The folder holding the settings file; null if the file has no parent.
	 */
	public final File getDirectory()
	{
		return file.getParentFile();
	}
}
