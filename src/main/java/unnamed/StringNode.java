package unnamed;

/**
 * Registry value node holding a string value.
 */
public class StringNode extends RegistryNode
{
	/**
	 * Stored as given, with no null check.
	 */
	private String value;

	public StringNode(String path, String type, String value)
	{
		super(path, type);
		this.value = value;
	}
}
