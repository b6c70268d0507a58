/*
 * Declares the backup operations that the Notes and Domino managers implement. It also holds the
 * JNI entry points those managers call and the factories that build them. A constructor loads the
 * LotusJNI library once per JVM, so every native method works only after some manager has been
 * created. The factories first check that notes.ini starts with the [Notes] tag. They can then
 * preload the application directory. The one-argument overloads fill in the local server marker,
 * and getTransactionLogDir turns a relative TRANSLOG_Path into an absolute one under the data
 * directory.
 */
package com.ixdaria.afc.lotus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import unnamed.AppConfig;
import unnamed.StringUtil;

public abstract class LotusBackupManager
{
	/**
	 * Two double-quote characters. The overloads below pass it as the server name, and copyFile in
	 * the subclasses treats it as the local server.
	 */
	private static final String LOCAL_DOMINO_SERVER = "\"\"";
	private static final String NOTES_FILE_TYPE = "$NOTEFILE";
	private static final String TRANSACT_LOG_DIR_ENV = "TRANSLOG_Path";

	// Results
	public static final String SUCCESS = "AFC_LOTUS_SUCCESS";
	public static final String ERR_DB_NOT_LOGGED = "AFC_LOTUS_ERR_DB_NOT_LOGGED";
	public static final String TRANSLOG_STYLE_UNKNOWN = "AFC_LOTUS_TRANSLOG_STYLE_UNKNOWN";
	public static final String TRANSLOG_STYLE_CIRCULAR = "AFC_LOTUS_TRANSLOG_STYLE_CIRCULAR";
	public static final String TRANSLOG_STYLE_ARCHIVE = "AFC_LOTUS_TRANSLOG_STYLE_ARCHIVE";
	public static final String TRANSLOG_STYLE_LINEAR = "AFC_LOTUS_TRANSLOG_STYLE_LINEAR";
	public static final String TRANSLOG_STYLE_NOT_LOGGED = "AFC_LOTUS_TRANSLOG_STYLE_NOT_LOGGED";
	public static final String NO_TRANSLOGS_TO_ARCHIVE = "AFC_LOTUS_NO_TRANSLOGS_TO_ARCHIVE";

	public static final String NOTES_TAG = "[Notes]";

	/**
	 * Static, so a load by either subclass makes every later construction skip the load.
	 */
	private static boolean bLoaded = false;

	public abstract String getNotesIniPath();

	public abstract String getAppDir(String sServerName);

	public abstract String getDataDir();

	public abstract String getVersion();

	/**
	 * The overloads without a server name fill in the local marker and then call the subclass
	 * implementation.
	 */
	public final LotusFile[] listFiles(String sDir)
	{
		return (listFiles(LOCAL_DOMINO_SERVER, sDir));
	}

	public abstract LotusFile[] listFiles(String sServerName, String sDir);

	public final LotusFile[] listDBFiles(String sDir)
	{
		return (listDBFiles(LOCAL_DOMINO_SERVER, sDir));
	}

	public abstract LotusFile[] listDBFiles(String sServerName, String sDir);

	public abstract String backupDB(String sServerName, String sDbName);

	public final String copyFile(String sSrc, String sDest, long lLastModifiedTime)
	{
		return copyFile(LOCAL_DOMINO_SERVER, sSrc, sDest, lLastModifiedTime);
	}

	public abstract String copyFile(String sServerName, String sSrc, String sDest, long lLastModifiedTime);

	public final String spoolArchiveLogs(String sServerName)
	{
		return spoolArchiveLogs(sServerName, "");
	}

	public abstract String spoolArchiveLogs(String sServerName, String sLogName);

	public abstract String getEnvironmentString(String sEnv);

	public abstract String checkBackupFile(String sBackupFile);

	public abstract String recoverBackupFile(String sBackupFile, String sTargetPath, boolean bRestorePerm);

	public abstract String restoreDB(String sBackupFileName, String sDbFileName, String sServerName);

	/**
	 * A null or empty value is returned as it is. Absolute paths are left unchanged, and relative
	 * ones are joined to the data directory with one separator.
	 */
	public final String getTransactionLogDir()
	{
		String sTransLogPath = getEnvironmentString(TRANSACT_LOG_DIR_ENV);
		if (null != sTransLogPath && !sTransLogPath.equals(""))
		{
			// On Windows, a path with no drive colon that does not start with two backslashes
			// counts as relative, e.g. "logdir" under "C:\data\" becomes "C:\data\logdir".
			if (AppConfig.IS_WINDOWS && sTransLogPath.indexOf(":") == -1 && !sTransLogPath.startsWith("\\\\")) // windows path is relative
			{
				sTransLogPath = StringUtil.stripTrailing(getDataDir(), File.separator) + File.separator + sTransLogPath;
			}
			else if (!AppConfig.IS_WINDOWS && !sTransLogPath.startsWith("/")) // unix path is relative
			{
				// Example: "logdir" under "/local/notesdata/" becomes "/local/notesdata/logdir".
				sTransLogPath = StringUtil.stripTrailing(getDataDir(), File.separator) + File.separator + sTransLogPath;
			}
		}
		return (sTransLogPath);
	}

	public abstract String getTransLogStyle();

	/**
	 * Native methods come in Notes and Domino pairs, implemented in LotusJNI. Calling one before
	 * the library is loaded throws UnsatisfiedLinkError.
	 */
	protected native String getNotesAppDir();

	protected native String getNotesDataDir();

	protected native String getDominoAppDir(String serverName);

	protected native String getDominoDataDir();

	protected native String getNotesVersion();

	protected native String getDominoVersion();

	protected native String[] listNotesFiles(String sServerName, String sFilePath);

	protected native String[] listDominoFiles(String sServerName, String sFilePath);

	protected native String[] listNotesDBFiles(String sServerName, String sFilePath);

	protected native String[] listDominoDBFiles(String sServerName, String sFilePath);

	protected native String backupNotesDB(String sServerName, String sDbName);

	protected native String backupDominoDB(String sServerName, String sDbName);

	protected native String copyNotesFile(String sServerName, String sSrc, String sDest);

	protected native String copyDominoFile(String sServerName, String sSrc, String sDest);

	protected native String spoolNotesArchiveLogs(String sServerName, String sLogName);

	protected native String spoolDominoArchiveLogs(String sServerName, String sLogName);

	protected native String getNotesEnvironmentString(String sEnv);

	protected native String getDominoEnvironmentString(String sEnv);

	protected native String checkNotesBackupFile(String sBackupFile);

	protected native String checkDominoBackupFile(String sBackupFile);

	protected native String recoverNotesBackupFile(String sBackupFile, String sTargetPath, boolean bRestorePerm);

	protected native String recoverDominoBackupFile(String sBackupFile, String sTargetPath, boolean bRestorePerm);

	protected native String restoreNotesDB(String sBackupFileName, String sDbFileName, String sServerName);

	protected native String restoreDominoDB(String sBackupFileName, String sDbFileName, String sServerName);

	protected native String getNotesTransLogStyle();

	protected native String getDominoTransLogStyle();

	protected native String shareCopyFile(String sSrc, String sDest);

	public static final LotusBackupManager getNotesManager(String notes_ini, String sNEB) throws LotusExpt
	{
		// The file is checked before the manager is built, so a bad path fails before the native
		// library is loaded.
		if (!isNotesIniValid(notes_ini))
			throw (new LotusExpt$InvalidNotesIni(notes_ini));

		LotusBackupManager manager = new LotusBackupManager$Notes(notes_ini);
		// With PRELOAD_APP_DIR set, the application directory is looked up now and cached. The
		// Notes manager ignores sNEB.
		if (AppConfig.PRELOAD_APP_DIR)
		{
			manager.getAppDir(sNEB);
		}
		return (manager);
	}

	public static final LotusBackupManager getDominoManager(String notes_ini, String sNEB) throws LotusExpt
	{
		if (!isNotesIniValid(notes_ini))
			throw (new LotusExpt$InvalidNotesIni(notes_ini));

		LotusBackupManager manager = new LotusBackupManager$Domino(notes_ini);
		if (AppConfig.PRELOAD_APP_DIR)
		{
			// sNEB is passed to the Domino lookup as the server name, and whatever it returns
			// first stays cached.
			manager.getAppDir(sNEB);
		}
		return (manager);
	}

	// valid when the first line is the [Notes] section tag
	private static final boolean isNotesIniValid(String notes_ini)
	{
		// The first line must match "[Notes]" exactly, case and spaces included. An empty file, a
		// missing file or any read error gives false.
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(notes_ini));
			try
			{
				String line;
				if ((line = in.readLine()) == null)
					return (false);
				if (NOTES_TAG.equals(line))
					return (true);
				else
					return (false);
			}
			finally
			{
				// Closed in finally, so the reader is released on both return paths.
				in.close();
			}
		}
		catch (IOException ex)
		{
			return (false);
		}
	}

	public static final String getNotesDefaultNotesIniPath() throws LotusExpt
	{
		if (AppConfig.IS_WINDOWS)
		{
			// A temporary Notes manager is built only to use its native data-directory lookup,
			// which loads the library or throws LotusExpt. Its empty ini path is never read.
			String notesIniPath = new LotusBackupManager$Notes("").getDataDir();
			String notesIniName = "notes.ini";
			File f = new File(notesIniPath);
			File[] files = f.listFiles();
			// listFiles gives null for a missing or unreadable directory, and the guard then leads
			// to the empty-string result. The match on the file name ignores case.
			for (int i = 0; files != null && i < files.length; i++)
			{
				f = files[i];
				if (notesIniName.equalsIgnoreCase(f.getName()))
				{
					return (f.getAbsolutePath());
				}
			}
			return ("");
		}
		// Outside Windows, only this fixed path is checked.
		File f = new File("/local/notesdata/notes.ini");
		return ((f.exists() ? f.getAbsolutePath() : ""));
	}

	public static final String getDominoDefaultNotesIniPath() throws LotusExpt
	{
		if (AppConfig.IS_WINDOWS)
		{
			// Same search as above, using a Domino manager's data-directory lookup.
			String notesIniPath = new LotusBackupManager$Domino("").getDataDir();
			String notesIniName = "notes.ini";
			File f = new File(notesIniPath);
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				f = files[i];
				if (notesIniName.equalsIgnoreCase(f.getName()))
				{
					return (f.getAbsolutePath());
				}
			}
			return ("");
		}
		File f = new File("/local/notesdata/notes.ini");
		return ((f.exists() ? f.getAbsolutePath() : ""));
	}

	public LotusBackupManager() throws LotusExpt
	{
		if (bLoaded)
			return;
		// The check runs before loading, so a 64-bit JVM never loads the library and every
		// construction there throws.
		if (AppConfig.IS_64BIT_JVM)
			throw (new LotusExpt$InvalidVM());
		try
		{
			// System.loadLibrary maps the base name to the platform file, such as LotusJNI.dll or
			// libLotusJNI.so. Both failure kinds are rethrown as LotusExpt with the original
			// message.
			System.loadLibrary("LotusJNI");
			bLoaded = true;
		}
		catch (SecurityException e)
		{
			throw (new LotusExpt("[SecurityException] Unable to load LotusJNI.dll or libLotusJNI.so. Error=" + e.getMessage()));
		}
		catch (UnsatisfiedLinkError e)
		{
			throw (new LotusExpt("[UnsatisfiedLinkError] Unable to load LotusJNI.dll or libLotusJNI.so. Error=" + e.getMessage()));
		}
	}

}
