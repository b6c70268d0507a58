package unnamed;

/**
 * An entry with a name and a key that orders its versions.
 */
public interface NamedEntry
{
	public String getName();

	/**
	 * Versions of one name are ordered by this key's compareTo.
	 */
	public Comparable getSortKey();
}
