/*
 * Serves the Notes client side of the backup manager. The same kinds of operations pass to
 * Notes-named native methods inherited from LotusBackupManager. The application and data
 * directories are cached after their first non-null lookup. Both listing methods turn the flat
 * native string array, six entries per file, into LotusFile objects, taking the full path from
 * each record's fourth entry. copyFile stamps the destination file with the given time when the
 * server is the local marker.
 */
package com.ixdaria.afc.lotus;

import java.io.File;
import java.util.Calendar;

import unnamed.LogUtil;

public class LotusBackupManager$Notes extends LotusBackupManager
{
	/**
	 * Offsets are in milliseconds and are fixed when the instance is built. They are added to
	 * every $NOTEFILE time.
	 */
	private final int TIME_ZONE_OFFSET = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
	private final int DAYLIGHT_SAVING_OFFSET = Calendar.getInstance().get(Calendar.DST_OFFSET);
	private String sNotesIniPath = null;
	/**
	 * Lazy caches. A null lookup is not cached and is retried on the next call.
	 */
	private String sAppDir = null;
	private String sDataDir = null;

	public LotusBackupManager$Notes(String notes_ini) throws LotusExpt
	{
		super();
		sNotesIniPath = notes_ini;
	}

	public final String getNotesIniPath()
	{
		return (sNotesIniPath);
	}

	/**
	 * The argument is not used; the directory comes from the native Notes lookup alone.
	 */
	public final String getAppDir(String sSetupPath)
	{
		if (this.sAppDir != null)
			return (sAppDir);

		sAppDir = getNotesAppDir();
		return (sAppDir);
	}

	public final String getDataDir()
	{
		if (this.sDataDir != null)
			return (sDataDir);

		sDataDir = getNotesDataDir();
		return (sDataDir);
	}

	public final String getVersion()
	{
		return (getNotesVersion());
	}

	public final LotusFile[] listFiles(String sServerName, String sFilePath)
	{
		// This lock is the same interned literal the Domino manager uses, so listings from both
		// classes run one at a time.
		synchronized ("\"\"")
		{
			String[] details = listNotesFiles(sServerName, sFilePath);
			if (details == null)
				return (new LotusFile[0]);
			// Six entries per file; integer division ignores any partial record at the end.
			LotusFile[] ret = new LotusFile[details.length / 6];
			for (int ri = 0; ri < ret.length; ++ri)
			{
				int i = ri * 6;
				String sRelFilePath = details[i];
				String sType = details[i + 1];
				String sInfo = details[i + 2];
				String sFullPath = details[i + 3];

				long lLastModifiedTime;
				if ("$NOTEFILE".equals(sType))
				{
					long lLastModified = Long.parseLong(details[i + 4]);
					long lModificationTime = Long.parseLong(details[i + 5]);
					// Example: toDate giving 5000, a sixth entry of 0, a zone offset of -18000000
					// and a DST offset of 3600000 give -12395000 ms.
					lLastModifiedTime = LogUtil.toDate(lLastModified).getTime() + lModificationTime + this.TIME_ZONE_OFFSET
							+ this.DAYLIGHT_SAVING_OFFSET;
				}
				else
				{
					// A missing path yields 0 from File.lastModified.
					lLastModifiedTime = new File(sFullPath).lastModified();
				}
				ret[i / 6] = new LotusFile(sRelFilePath, sType, sInfo, lLastModifiedTime, sFullPath);
			}
			return (ret);
		}
	}

	public final LotusFile[] listDBFiles(String sServerName, String sFilePath)
	{
		synchronized ("\"\"")
		{
			String[] details = listNotesDBFiles(sServerName, sFilePath);
			if (details == null)
				return (new LotusFile[0]);
			LotusFile[] ret = new LotusFile[details.length / 6];
			for (int ri = 0; ri < ret.length; ++ri)
			{
				int i = ri * 6;
				String sRelFilePath = details[i];
				String sType = details[i + 1];
				String sInfo = details[i + 2];
				String sFullPath = details[i + 3];
				long lLastModifiedTime;
				if ("$NOTEFILE".equals(sType))
				{
					long lLastModified = Long.parseLong(details[i + 4]);
					long lModificationTime = Long.parseLong(details[i + 5]);
					lLastModifiedTime = LogUtil.toDate(lLastModified).getTime() + lModificationTime + this.TIME_ZONE_OFFSET
							+ this.DAYLIGHT_SAVING_OFFSET;
				}
				else
				{
					lLastModifiedTime = new File(sFullPath).lastModified();
				}
				ret[i / 6] = new LotusFile(sRelFilePath, sType, sInfo, lLastModifiedTime, sFullPath);
			}
			return (ret);
		}
	}

	public final String backupDB(String sServerName, String sDbName)
	{
		return (backupNotesDB(sServerName, sDbName));
	}

	public final String spoolArchiveLogs(String sServerName, String sLogName)
	{
		return (spoolNotesArchiveLogs(sServerName, sLogName));
	}

	public final String copyFile(String sServerName, String sSrc, String sDest, long lLastModifiedTime)
	{
		String ret = copyNotesFile(sServerName, sSrc, sDest);
		// Only for the local marker is sDest set to the given time; a failed setLastModified goes
		// unnoticed.
		if ("\"\"".equals(sServerName))
			new File(sDest).setLastModified(lLastModifiedTime);
		return (ret);
	}

	public final String getEnvironmentString(String sEnv)
	{
		return (getNotesEnvironmentString(sEnv));
	}

	public final String checkBackupFile(String sBackupFile)
	{
		return (checkNotesBackupFile(sBackupFile));
	}

	public final String recoverBackupFile(String sBackupFile, String sTargetPath, boolean bRestorePerm)
	{
		return (recoverNotesBackupFile(sBackupFile, sTargetPath, bRestorePerm));
	}

	public final String restoreDB(String sBackupFileName, String sDbFileName, String sServerName)
	{
		return (restoreNotesDB(sBackupFileName, sDbFileName, sServerName));
	}

	public final String getTransLogStyle()
	{
		return (getNotesTransLogStyle());
	}
}
