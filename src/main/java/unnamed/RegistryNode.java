package unnamed;

/**
 * One node of a Windows registry listing: its full path and its kind (HKEY, SUB_KEY or VALUE).
 */
public class RegistryNode
{
	private String path;
	private String type;

	public RegistryNode(String path, String type)
	{
		this.path = path;
		// Stored as given; it is not checked against HKEY, SUB_KEY or VALUE.
		this.type = type;
	}

	public final String getPath()
	{
		return path;
	}

	public final String getType()
	{
		return type;
	}
}
