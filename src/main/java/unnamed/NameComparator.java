package unnamed;

import java.util.Comparator;

/**
 * Orders the entries a retention policy keeps by their names.
 */
public class NameComparator implements Comparator
{
	private RetentionPolicy policy;

	public NameComparator(RetentionPolicy policy)
	{
		this.policy = policy;
	}

	public int compare(Object a, Object b)
	{
		// Compares the string forms: null counts as the text "null", and "10" sorts before "9".
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
