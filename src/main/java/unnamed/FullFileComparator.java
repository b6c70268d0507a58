package unnamed;

import java.util.Comparator;

/**
 * Orders the entries of one backup version by name, and by type (T, F, C) for one name.
 */
class FullFileComparator implements Comparator
{
	private final DecryptionTask task;

	FullFileComparator(DecryptionTask task)
	{
		this.task = task;
	}

	public final int compare(Object o1, Object o2)
	{
		String[] h1 = ((DecryptionTask.Entry) o1).header;
		String[] h2 = ((DecryptionTask.Entry) o2).header;
		// header[2] orders first. The type in header[0] only breaks ties.
		int c = h1[2].compareTo(h2[2]);
		// For one name, T versus C gives 0 - 2 = -2, so T sorts first. A type outside "TFC" gives
		// -1 and sorts before T.
		return c != 0 ? c : "TFC".indexOf(h1[0]) - "TFC".indexOf(h2[0]);
	}
}
