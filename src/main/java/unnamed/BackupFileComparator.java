/*
 * Orders BackupFile entries for sorting. Entries of type 0 come before all others and sort by name
 * among themselves. The rest sort by name, then type 1, then type 2, then sort key, then type
 * number. Two entries that both carry a bound timestamp abort with a RuntimeException.
 */
package unnamed;

import java.util.Comparator;

public final class BackupFileComparator
implements Comparator
{
	private final boolean isSpecialType(BackupFile backupfile)
	{
		return BackupFile.typeOf(backupfile) == 3 || BackupFile.typeOf(backupfile) == 4 || BackupFile.typeOf(backupfile) == 5;
	}

	public final int compare(Object first, Object second)
	{
		// Null or non-BackupFile arguments compare as equal instead of throwing.
		if (first == null || second == null)
			return 0;
		if (!(first instanceof BackupFile))
			return 0;
		if (!(second instanceof BackupFile))
		{
			return 0;
		} else
		{
			BackupFile file1 = (BackupFile)first;
			BackupFile file2 = (BackupFile)second;
			String name1 = file1.getName();
			String name2 = file2.getName();
			if (name1 == null)
				name1 = "";
			if (name2 == null)
				name2 = "";
			int nameOrder = name1.compareTo(name2);
			byte type1 = BackupFile.typeOf(file1);
			byte type2 = BackupFile.typeOf(file2);
			long time1 = BackupFile.timestampOf(file1);
			long time2 = BackupFile.timestampOf(file2);
			// These two values act as bounds: for two type-0 entries with the same name, one
			// carrying 19700100999999L sorts first and one carrying Long.MAX_VALUE sorts last.
			boolean isBound1 = time1 == 19700100999999L || time1 == Long.MAX_VALUE;
			boolean isBound2 = time2 == 19700100999999L || time2 == Long.MAX_VALUE;
			if (isBound1 && isBound2)
				throw new RuntimeException((new StringBuffer()).append("[BFS.BackupFileComparator] Both o1 and o2 are min/max values. o1=").append(file1.toString()).append(" o2=").append(file2.toString()).toString());
			if (type1 == type2 && nameOrder == 0)
			{
				if (type1 == 0)
				{
					if (time1 == 19700100999999L)
						return -1;
					if (time2 == Long.MAX_VALUE)
						return -1;
					if (time1 == Long.MAX_VALUE)
						return 1;
					if (time2 == 19700100999999L)
						return 1;
					else
						return 0;
				}
				// Same-name, same-type entries of type 1 or 2 tie. Types 3 to 5 tie only when
				// their timestamps match; otherwise they fall through to the sort key.
				if (!isSpecialType(file1))
				{
					return 0;
				} else
				{
					boolean sameTime = time1 == time2;
					if (sameTime)
						return 0;
				}
			}
			if (type1 == 0 || type2 == 0)
			{
				if (type2 != 0)
					return -1;
				return type1 == 0 ? nameOrder : 1;
			} else
			{
				if (nameOrder != 0)
					return nameOrder;
				if (type1 == 1)
					return -1;
				if (type2 == 1)
					return 1;
				if (type1 == 2)
					return -1;
				if (type2 == 2)
					return 1;
				int keyOrder = file1.getSortKey().compareTo(file2.getSortKey());
				if (keyOrder != 0)
					return keyOrder;
				else
					return type1 >= type2 ? 1 : -1;
			}
		}
	}
}
