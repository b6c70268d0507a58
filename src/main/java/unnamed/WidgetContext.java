package unnamed;

/**
 * What the content widget of a ConfigDialog works on: the backup set and the entry it opens on.
 */
public class WidgetContext
{
	private BackupSetModel model;
	private DialogSettings settings;

	/**
	 * Both are kept as passed. settings is null when a new entry is being created.
	 */
	public WidgetContext(BackupSetModel model, DialogSettings settings)
	{
		this.model = model;
		this.settings = settings;
	}

	public BackupSetModel getModel()
	{
		return model;
	}

	/**
	 * The entry to edit, or null for a new one.
	 */
	public DialogSettings getSettings()
	{
		return settings;
	}
}
