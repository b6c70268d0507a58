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
		if (first == null || second == null)
			return 0;
		if (!(first instanceof BackupFile))
			return 0;
		if (!(second instanceof BackupFile))
		{
			return 0;
		} else
		{
			BackupFile backupfile = (BackupFile)first;
			BackupFile backupfile1 = (BackupFile)second;
			String s = backupfile.getName();
			String s1 = backupfile1.getName();
			if (s == null)
				s = "";
			if (s1 == null)
				s1 = "";
			int i = s.compareTo(s1);
			byte type = BackupFile.typeOf(backupfile);
			byte type1 = BackupFile.typeOf(backupfile1);
			long l = BackupFile.timestampOf(backupfile);
			long l1 = BackupFile.timestampOf(backupfile1);
			boolean flag = l == 19700100999999L || l == 0x7fffffffffffffffL;
			boolean flag1 = l1 == 19700100999999L || l1 == 0x7fffffffffffffffL;
			if (flag && flag1)
				throw new RuntimeException((new StringBuffer()).append("[BFS.BackupFileComparator] Both o1 and o2 are min/max values. o1=").append(backupfile.toString()).append(" o2=").append(backupfile1.toString()).toString());
			if (type == type1 && i == 0)
			{
				if (type == 0)
				{
					if (l == 19700100999999L)
						return -1;
					if (l1 == 0x7fffffffffffffffL)
						return -1;
					if (l == 0x7fffffffffffffffL)
						return 1;
					if (l1 == 19700100999999L)
						return 1;
					else
						return 0;
				}
				if (!isSpecialType(backupfile))
				{
					return 0;
				} else
				{
					boolean flag2 = l == l1;
					if (flag2)
						return 0;
				}
			}
			if (type == 0 || type1 == 0)
			{
				if (type1 != 0)
					return -1;
				return type == 0 ? i : 1;
			} else
			{
				if (i != 0)
					return i;
				if (type == 1)
					return -1;
				if (type1 == 1)
					return 1;
				if (type == 2)
					return -1;
				if (type1 == 2)
					return 1;
				int j = backupfile.getSortKey().compareTo(backupfile1.getSortKey());
				if (j != 0)
					return j;
				else
					return type >= type1 ? 1 : -1;
			}
		}
	}
}
