package unnamed;

/**
 * Registry value node holding a multi-string value.
 */
public class MultiStringNode extends RegistryNode
{
	private String[] value;

	public MultiStringNode(String path, String type, String[] value)
	{
		super(path, type);
		// The caller's array itself is kept, so later changes to it show up in this node.
		this.value = value;
	}
}
