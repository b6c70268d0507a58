package unnamed;

/**
 * Named record that holds a byte array.
 */
public class BinaryNode extends RegistryNode
{

	private byte[] data = null;

	public BinaryNode(String id, String name, byte[] data)
	{
		super(id, name);
		// The array reference is stored as passed.
		this.data = data;
	}

}
