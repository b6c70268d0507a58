package unnamed;

import java.io.IOException;

/**
 * A backup set as its settings dialogs edit it; save() writes the client's settings file.
 */
public class BackupSetModel
{
	private BackupProfile profile;

	public BackupSetModel(BackupProfile profile)
	{
		this.profile = profile;
	}

	public BackupProfile getProfile()
	{
		return profile;
	}

	public String getType()
	{
		return profile.getType();
	}

	/**
	 * Saves every set of the store, not only this profile, to the store's file; the folder is
	 * created if missing.
	 */
	public void save() throws IOException
	{
		ResourceRegistry context = Branding.getLicenseInfo();
		BackupSetStore store = context.getBackupSetStore();
		new BackupSetSaver(context, store.getFile(), store.getDirectory()).save();
	}
}
