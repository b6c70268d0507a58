package unnamed;

/**
 * The user account of the client, whose display name is kept in the settings file.
 */
public class AccountItem
{
	private BackupSetStore store;

	public AccountItem(BackupSetStore store)
	{
		this.store = store;
	}

	public final String getDisplayName()
	{
		String name = (String) store.getEntries().get("display-name");
		// An unset name reads as the empty string, never as null.
		return name == null ? "" : name;
	}

	public final void setDisplayName(String name)
	{
		store.getEntries().put("display-name", name);
	}
}
