package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies an imported configuration to the running client: its user and server entries and its
 * backup sets (a set with the id of an existing one replaces it), then saves the settings.
 */
public class ConfigRunner
{
	private ConfigMap config;

	public ConfigRunner(ConfigMap config)
	{
		this.config = config;
	}

	public final void run()
	{
		ResourceRegistry context = Branding.getLicenseInfo();
		if (context == null || config == null)
			return;
		BackupSetStore store = context.getBackupSetStore();
		store.getEntries().putAll(config.getUserConfig());
		store.getEntries().putAll(config.getServerConfig());
		ArrayList sets = store.getBackupSets();
		Iterator it = config.getBackupSetConfig().values().iterator();
		while (it.hasNext())
		{
			BackupProfile p = (BackupProfile) it.next();
			BackupProfile old = store.findBackupSet(p.getId());
			if (old != null)
				sets.set(sets.indexOf(old), p);
			else
				sets.add(p);
		}
		try
		{
			new BackupSetSaver(context, store.getFile(), store.getDirectory()).save();
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}
}
