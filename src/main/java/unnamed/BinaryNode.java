package unnamed;

/**
 * Registry node that also holds a raw byte array passed in at construction.
 */
public class BinaryNode extends RegistryNode
{

	private byte[] data = null;

	public BinaryNode(String path, String type, byte[] data)
	{
		super(path, type);
		this.data = data;
	}

}
