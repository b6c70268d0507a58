/*
 * Serves the Domino server side of the backup manager. Most operations pass straight to the
 * Domino-named native methods inherited from LotusBackupManager. The application and data
 * directories are cached after their first non-null lookup. The two listing methods turn the flat
 * native string array, six entries per file, into LotusFile objects. Each file's last-modified
 * time comes either from the native fields or from the local file system. copyFile adds one step
 * after the native copy: it stamps the destination file with the given time when the server is the
 * local marker.
 */
package com.ixdaria.afc.lotus;

import java.io.File;
import java.util.Calendar;

import unnamed.LogUtil;
import unnamed.StringUtil;

public class LotusBackupManager$Domino extends LotusBackupManager
{
	/**
	 * Zone and daylight-saving offsets, in milliseconds, read once when the instance is built,
	 * from the default time zone at that moment. Both are added to every $NOTEFILE time, so a
	 * manager kept across a DST change keeps the DST offset it started with.
	 */
	private final int TIME_ZONE_OFFSET = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
	private final int DAYLIGHT_SAVING_OFFSET = Calendar.getInstance().get(Calendar.DST_OFFSET);
	/**
	 * Stored only so getNotesIniPath can return it; nothing in this class reads the file.
	 */
	private String sNotesIniPath = null;
	/**
	 * Caches filled lazily by getAppDir and getDataDir. A null native result is not cached, so it
	 * is looked up again on the next call.
	 */
	private String sAppDir = null;
	private String sDataDir = null;

	public LotusBackupManager$Domino(String notes_ini) throws LotusExpt
	{
		super();
		sNotesIniPath = notes_ini;
	}

	public final String getNotesIniPath()
	{
		return (sNotesIniPath);
	}

	/**
	 * The server name matters only on the first successful lookup; later calls return the cached
	 * directory whatever server they name.
	 */
	public final String getAppDir(String sServerName)
	{
		if (this.sAppDir != null)
			return (sAppDir);

		sAppDir = getDominoAppDir(sServerName);
		return (sAppDir);
	}

	public final String getDataDir()
	{
		if (this.sDataDir != null)
			return (sDataDir);

		sDataDir = getDominoDataDir();
		return (sDataDir);
	}

	public final String getVersion()
	{
		return (getDominoVersion());
	}

	public final LotusFile[] listFiles(String sServerName, String sFilePath)
	{
		// Equal string literals are one interned object, so this lock is shared by every listing
		// method here and in the Notes manager, and native listings run one at a time.
		synchronized ("\"\"")
		{
			String[] details = listDominoFiles(sServerName, sFilePath);
			// A null native result becomes an empty array, never null.
			if (details == null)
				return (new LotusFile[0]);

			// Integer division drops leftover entries, e.g. 13 entries give two files. The fourth
			// entry of each record is not read here.
			LotusFile[] ret = new LotusFile[details.length / 6];
			for (int ri = 0; ri < ret.length; ++ri)
			{
				int i = ri * 6;
				String sRelFilePath = details[i];
				String sType = details[i + 1];
				String sInfo = details[i + 2];
				// if notes data dir not end with file separator, insert one.
				String sDataDir = getDataDir();

				if (!sDataDir.endsWith(File.separator))
					sDataDir = sDataDir + File.separator;
				// The full path is rebuilt from the data directory, e.g. "C:\data" and
				// "mail\a.nsf" give "C:\data\mail\a.nsf". A trailing separator is stripped.
				String sFullPath = sDataDir + sRelFilePath;
				if (sFullPath.endsWith(File.separator))
					sFullPath = StringUtil.stripTrailing(sFullPath, File.separator);

				long lLastModifiedTime;
				if ("$NOTEFILE".equals(sType))
				{
					long lLastModified = Long.parseLong(details[i + 4]);
					long lModificationTime = Long.parseLong(details[i + 5]);
					// Example: if toDate gives 1000, the sixth entry is 250, the zone offset is
					// 3600000 and DST is 0, the time is 3601250 ms.
					lLastModifiedTime = LogUtil.toDate(lLastModified).getTime() + lModificationTime + this.TIME_ZONE_OFFSET
							+ this.DAYLIGHT_SAVING_OFFSET;
				}
				else
				{
					// For other types the time comes from the file system, and File.lastModified
					// gives 0 for a path that does not exist.
					lLastModifiedTime = new File(sFullPath).lastModified();
				}
				// i / 6 equals ri, so results fill the array in record order.
				ret[i / 6] = new LotusFile(sRelFilePath, sType, sInfo, lLastModifiedTime, sFullPath);
			}
			return (ret);
		}
	}

	public final LotusFile[] listDBFiles(String sServerName, String sFilePath)
	{
		synchronized ("\"\"")
		{
			String[] details = listDominoDBFiles(sServerName, sFilePath);
			if (details == null)
				return (new LotusFile[0]);
			LotusFile[] ret = new LotusFile[details.length / 6];
			for (int ri = 0; ri < ret.length; ++ri)
			{
				int i = ri * 6;
				String sRelFilePath = details[i];
				String sType = details[i + 1];
				String sInfo = details[i + 2];
				// Unlike listFiles, the full path is taken directly from the fourth native entry.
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
		return (backupDominoDB(sServerName, sDbName));
	}

	public final String spoolArchiveLogs(String sServerName, String sLogName)
	{
		return (spoolDominoArchiveLogs(sServerName, sLogName));
	}

	public final String copyFile(String sServerName, String sSrc, String sDest, long lLastModifiedTime)
	{
		String ret = copyDominoFile(sServerName, sSrc, sDest);
		// The destination time is set only for the local marker, two double-quote characters, and
		// the result of setLastModified is not checked.
		if ("\"\"".equals(sServerName))
			new File(sDest).setLastModified(lLastModifiedTime);
		return (ret);
	}

	public final String getEnvironmentString(String sEnv)
	{
		return (getDominoEnvironmentString(sEnv));
	}

	public final String checkBackupFile(String sBackupFile)
	{
		return (checkDominoBackupFile(sBackupFile));
	}

	public final String recoverBackupFile(String sBackupFile, String sTargetPath, boolean bRestorePerm)
	{
		return (recoverDominoBackupFile(sBackupFile, sTargetPath, bRestorePerm));
	}

	public final String restoreDB(String sBackupFileName, String sDbFileName, String sServerName)
	{
		return (restoreDominoDB(sBackupFileName, sDbFileName, sServerName));
	}

	public final String getTransLogStyle()
	{
		return (getNotesTransLogStyle());
	}
}
