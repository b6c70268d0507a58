package unnamed;

/**
 * Registry value node holding a DWORD value.
 */
public class DwordNode extends RegistryNode
{
	/**
	 * A long can hold the whole unsigned 32-bit DWORD range.
	 */
	private long value;

	public DwordNode(String path, String type, long value)
	{
		super(path, type);
		this.value = value;
	}
}
