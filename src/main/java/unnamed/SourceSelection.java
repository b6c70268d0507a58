package unnamed;

/**
 * The source a backup set or a restore starts from: the set's name, the source's id and type.
 */
public class SourceSelection
{
	/**
	 * The no-argument form leaves every field empty, not null.
	 */
	String profileName = "";
	String path = "";
	String sourceId = "";
	String sourceType = "";

	public SourceSelection()
	{
	}

	public SourceSelection(String profileName, String path, String sourceId, String sourceType)
	{
		this.profileName = profileName;
		this.path = path;
		this.sourceId = sourceId;
		this.sourceType = sourceType;
	}
}
