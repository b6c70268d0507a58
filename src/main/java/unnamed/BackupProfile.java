package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.zip.CRC32;
import java.util.ArrayList;

/**
 * One backup set of the client: its id, name, application type, source paths, local backup
 * folder, retention and run schedule.
 */
public class BackupProfile implements FileDescriptorList
{
	private String id;
	private String name;
	/**
	 * New sets are file sets until setType says otherwise.
	 */
	private String type = "FILE";
	private ArrayList sources = new ArrayList();
	private LocalBackupSettings localBackup = new LocalBackupSettings();
	private RetentionPolicy retentionPolicy = new RetentionPolicy();
	private ScheduleSet scheduleSet = new ScheduleSet();
	private ArrayList excludedPaths = new ArrayList();
	private ArrayList pathRules = new ArrayList();
	private ArrayList roots = new ArrayList();
	private boolean followSymlinks;
	private boolean shadowEnabled;
	private boolean recursiveListing;
	private ResourceRegistry context;
	private String credential = "";
	private String notesIniPath = "";
	private String preCommand = "";
	private String postCommand = "";
	private boolean permissionBackup;
	private boolean deleteAfterBackup;
	private boolean splitEnabled;
	private long splitThreshold = Long.MAX_VALUE;
	/**
	 * 131072 bytes; openBlockSource writes one CRC for each block of this length.
	 */
	private int blockSize = 128 * 1024;
	private String host = "";
	private String port = "";
	private String userName = "";
	private String password = "";
	private String domain = "";
	private ArrayList schedules = new ArrayList();

	/**
	 * This constructor leaves context null, so context() falls back to Branding.getLicenseInfo().
	 * The name starts as the id.
	 */
	public BackupProfile(String id)
	{
		this.id = id;
		this.name = id;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getApplicationType()
	{
		return type;
	}

	/**
	 * The source of the set as the restore view shows it: the set's id, name and type.
	 */
	public String getSourceId()
	{
		return id;
	}

	public String getProfileName()
	{
		return name;
	}

	public String getSourceType()
	{
		return type;
	}

	/**
	 * The live list is returned, so changes made through it change the set.
	 */
	public ArrayList getSources()
	{
		return sources;
	}

	public LocalBackupSettings getLocalBackupSettings()
	{
		return localBackup;
	}

	public RetentionPolicy getRetentionPolicy()
	{
		return retentionPolicy;
	}

	public ScheduleSet getScheduleSet()
	{
		return scheduleSet;
	}

	public void setScheduleSet(ScheduleSet scheduleSet)
	{
		this.scheduleSet = scheduleSet;
	}

	/**
	 * The source paths, separated by ';'.
	 */
	public String getFrom()
	{
		// For example, sources ["/a", "/b"] give "/a;/b"; no sources give "".
		StringBuffer from = new StringBuffer();
		for (int i = 0; i < sources.size(); i++)
		{
			if (i > 0)
				from.append(';');
			from.append(sources.get(i));
		}
		return from.toString();
	}

	public String getTo()
	{
		return localBackup.getPath();
	}

	public int getCopies()
	{
		return retentionPolicy.getCount();
	}

	public String getBackupType()
	{
		return type;
	}

	public ArrayList getSourcePaths()
	{
		return sources;
	}

	public ArrayList getExcludedPaths()
	{
		return excludedPaths;
	}

	public ArrayList getPathRules()
	{
		return pathRules;
	}

	public void setRoots(ArrayList roots)
	{
		this.roots = roots;
	}

	public boolean followSymlinks()
	{
		return followSymlinks;
	}

	public void setFollowSymlinks(boolean followSymlinks)
	{
		this.followSymlinks = followSymlinks;
	}

	public boolean isShadowEnabled()
	{
		return shadowEnabled;
	}

	public boolean isRecursiveListing()
	{
		return recursiveListing;
	}

	/**
	 * The folder that holds the set's local copy.
	 */
	public String getWorkingDir()
	{
		return getTo();
	}

	/**
	 * Selected: at or under a source path, or accepted by a path rule, and not at or under an
	 * excluded path.
	 */
	public boolean isPathSelected(String path)
	{
		// An exclusion wins over both the sources and the path rules. With source /data and
		// excluded /data/tmp, /data/x is selected and /data/tmp/x is not.
		if (isUnder(path, excludedPaths))
			return false;
		if (isUnder(path, sources))
			return true;
		for (int i = 0; i < pathRules.size(); i++)
		{
			if (((PathRule) pathRules.get(i)).accepts(path))
				return true;
		}
		return false;
	}

	/**
	 * Whether the path is a folder above a source path, which the walk passes on its way there.
	 */
	public boolean isParentSelected(String path)
	{
		// The added separator keeps "/dat" from matching "/data/x". A source itself is not its own
		// parent: "/data/" does not prefix "/data".
		String folder = StringUtil.stripTrailing(path, File.separator) + File.separator;
		for (int i = 0; i < sources.size(); i++)
		{
			if (((String) sources.get(i)).startsWith(folder))
				return true;
		}
		return false;
	}

	public boolean isFileSelected(File file)
	{
		return isPathSelected(file.getAbsolutePath());
	}

	public boolean isDirSelected(File dir)
	{
		// A folder above a source is walked even when it is not selected itself.
		return isPathSelected(dir.getAbsolutePath()) || isParentSelected(dir.getAbsolutePath());
	}

	public String getBackupSetId()
	{
		return id;
	}

	public String getBackupSetName()
	{
		return id;
	}

	public String getBackupDir()
	{
		return getWorkingDir();
	}

	/**
	 * The database server of an application set, and the login to it.
	 */
	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * The database instance (Oracle SID) of an application set.
	 */
	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	/**
	 * The database server of an MS SQL set, kept as its host.
	 */
	public String getServer()
	{
		return host;
	}

	public void setServer(String server)
	{
		host = server;
	}

	/**
	 * Forgets the databases chosen on the former server.
	 */
	public void resetServer()
	{
		// Path rules are kept; only the chosen and excluded paths go.
		sources.clear();
		excludedPaths.clear();
	}

	/**
	 * The set's schedules as its settings dialog lists them (Schedule).
	 */
	public ArrayList getSchedules()
	{
		return schedules;
	}

	public int getThreadCount()
	{
		return threadCount;
	}

	/**
	 * Whether a database, named "<application type>/<name>", is selected.
	 */
	public boolean isIncluded(String key)
	{
		// The key goes through the same path rules, which split only at File.separator.
		return isPathSelected(key);
	}

	public boolean hasSelectedFiles()
	{
		// Only sources count, so a set selected only through path rules reports none.
		return !sources.isEmpty();
	}

	public String getBaseDir()
	{
		return getWorkingDir();
	}

	/**
	 * The database instance of the set: its name, and its working folder as the profile folder.
	 */
	public InstanceInfo getInstance()
	{
		return new InstanceInfo(getName(), getWorkingDir());
	}

	public String getWorkingPath()
	{
		return getWorkingDir();
	}

	public String getCredential()
	{
		return credential;
	}

	public String getNotesIniPath()
	{
		return notesIniPath;
	}

	public String getPreCommand()
	{
		return preCommand;
	}

	public void setPreCommand(String preCommand)
	{
		this.preCommand = preCommand;
	}

	public String getPostCommand()
	{
		return postCommand;
	}

	public String getPreCommands()
	{
		return preCommand;
	}

	public String getPostCommands()
	{
		return postCommand;
	}

	public void setPostCommand(String postCommand)
	{
		this.postCommand = postCommand;
	}

	public boolean isPermissionBackup()
	{
		return permissionBackup;
	}

	public boolean isDeleteAfterBackup()
	{
		return deleteAfterBackup;
	}

	public boolean isSplitEnabled()
	{
		return splitEnabled;
	}

	public long getSplitThreshold()
	{
		return splitThreshold;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public boolean isIncludedPath(String path)
	{
		for (int i = 0; i < pathRules.size(); i++)
		{
			if (((PathRule) pathRules.get(i)).accepts(path))
				return true;
		}
		return false;
	}

	private ResourceRegistry context()
	{
		return context != null ? context : Branding.getLicenseInfo();
	}

	/**
	 * The set's temp folder: the one chosen for it, else <client work dir>/<id>/temp.
	 */
	public File getTempDir()
	{
		// A null or empty choice falls back; with work dir W and id "7", the result is W/7/temp.
		if (tempDir != null && tempDir.length() > 0)
			return new File(tempDir);
		return new File(context().getWorkDir(), id + File.separator + "temp");
	}

	public File getSystemTempDir()
	{
		return new File(System.getProperty("java.io.tmpdir"));
	}

	public File getWorkFile(String name)
	{
		return new File(getTempDir(), name);
	}

	/**
	 * The folder of the file list of the set's local tree.
	 */
	public File getSourceDir()
	{
		return new File(context().getWorkDir(), id + File.separator + "tree");
	}

	public File getSourceRoot()
	{
		return getSourceDir();
	}

	public boolean isAccessible(File dir)
	{
		// Creates the folder when it is missing. Returns false when it cannot be made or is not
		// writable.
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}

	/**
	 * The file a running job of the set keeps fresh: <client home>/ipc/BackupSet/<id>/running,
	 * where the update agent looks before it stops the client.
	 */
	public File getLockFile()
	{
		return new File(getIpcDir(), "running");
	}

	/**
	 * The file that asks a running job of the set to stop; its first line is the reason.
	 */
	public File getCommandFile()
	{
		return new File(getIpcDir(), "stop");
	}

	public File getRunningFile()
	{
		return getLockFile();
	}

	public File getInterruptFile()
	{
		return getCommandFile();
	}

	private File getIpcDir()
	{
		// For example, <home>/ipc/BackupSet/<id>; every set has its own folder, so the running and
		// stop files never clash.
		return new File(context().getHomeDir(), "ipc" + File.separator + "BackupSet" + File.separator + id);
	}

	public InetAddress getClient() throws UnknownHostException
	{
		return InetAddress.getLocalHost();
	}

	public OpenStream openSource(String path, long size, String forkPath) throws IOException
	{
		return new FileSource(path, size, forkPath);
	}

	public OpenStream openMailSource(String path, long size) throws IOException
	{
		return new FileSource(path, size, "");
	}

	public OpenStream openStreamSource(InputStream in, long size, String forkPath)
	{
		return new OpenStream(in, size);
	}

	/**
	 * The file's data; while it is read, the CRC32 of every block of getBlockSize() bytes is
	 * written to target.
	 */
	public OpenStream openBlockSource(String path, long size, final DataOutputStream target, int totalBlocks, String forkPath) throws IOException
	{
		// Each CRC covers only its own block. With size 300000 and 131072-byte blocks, the blocks
		// are 131072, 131072 and 37856 bytes, giving 3 longs (24 bytes). An empty file writes
		// none.
		return new OpenStream(new FileSource(path, size, forkPath), size) {
			private CRC32 crc = new CRC32();
			private int inBlock;

			public int read() throws IOException
			{
				byte[] one = new byte[1];
				// The single-byte read goes through the block-limited read, so the CRC sees every
				// byte.
				return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException
			{
				// Reads are capped at what is left of the current block, so a CRC boundary falls
				// exactly on blockSize.
				int n = super.read(b, off, Math.min(len, blockSize - inBlock));
				if (n == -1)
				{
					// The trailing partial block is written once at end of file. Resetting inBlock
					// keeps a second -1 from writing it again.
					if (inBlock > 0)
						target.writeLong(crc.getValue());
					inBlock = 0;
					return -1;
				}
				crc.update(b, off, n);
				inBlock += n;
				if (inBlock == blockSize)
				{
					target.writeLong(crc.getValue());
					crc.reset();
					inBlock = 0;
				}
				return n;
			}
		};
	}

	/**
	 * Selects the path or leaves it out: the sources and excluded paths at or under it go, and it
	 * becomes a source or an excluded path where the paths above it say otherwise.
	 */
	public void setPathSelected(String path, boolean selected)
	{
		// First drops every source and excluded path at or under path. It then adds path only
		// where the paths above it give the other state. With source /data, leaving out /data/tmp
		// adds it to the excluded paths. Selecting /data/tmp again only removes that entry.
		removeUnder(path, sources);
		removeUnder(path, excludedPaths);
		if (isPathSelected(path) != selected)
			(selected ? sources : excludedPaths).add(path);
	}

	private static final void removeUnder(String path, ArrayList paths)
	{
		ArrayList folder = new ArrayList();
		folder.add(path);
		// The walk goes backward, so removals do not shift entries not yet visited.
		for (int i = paths.size() - 1; i >= 0; i--)
		{
			if (isUnder((String) paths.get(i), folder))
				paths.remove(i);
		}
	}

	private static final boolean isUnder(String path, ArrayList folders)
	{
		for (int i = 0; i < folders.size(); i++)
		{
			// The trailing separator is stripped, so "/data/" and "/data" act alike. Matching on
			// folder plus separator keeps "/data2" from counting as under "/data".
			String folder = StringUtil.stripTrailing((String) folders.get(i), File.separator);
			if (path.equals(folder) || path.startsWith(folder + File.separator))
				return true;
		}
		return false;
	}

	private String tempDir;
	private boolean removeTempFile;
	private String typeCode = "";
	private SourceSelection selection = new SourceSelection();
	private boolean remoteEnabled = true;
	private int threadCount = 1;
	private int retryCount;
	private boolean verifyEnabled;
	private boolean logEnabled = true;
	private boolean newSet;
	private String status = "";
	private ArrayList dataDirs = new ArrayList();
	private ArrayList dominoSchedules = new ArrayList();
	private ArrayList notesSchedules = new ArrayList();
	private boolean schedulesReady;

	/**
	 * A new set of the client; the wizard gives it its id.
	 */
	public BackupProfile(ResourceRegistry context)
	{
		this.context = context;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setTempDir(String tempDir)
	{
		this.tempDir = tempDir;
	}

	public boolean isRemoveTempFile()
	{
		return removeTempFile;
	}

	public void setRemoveTempFile(boolean removeTempFile)
	{
		this.removeTempFile = removeTempFile;
	}

	public void setLocalBackupDir(String dir)
	{
		localBackup.setPath(dir);
	}

	public void setTypeCode(String typeCode)
	{
		this.typeCode = typeCode;
	}

	public void setSelection(SourceSelection selection)
	{
		this.selection = selection;
	}

	public void setBlockSize(long blockSize)
	{
		// The long is narrowed to int; a value above Integer.MAX_VALUE does not survive the cast.
		this.blockSize = (int) blockSize;
	}

	public void setRemoteEnabled(boolean remoteEnabled)
	{
		this.remoteEnabled = remoteEnabled;
	}

	public void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public void setVerifyEnabled(boolean verifyEnabled)
	{
		this.verifyEnabled = verifyEnabled;
	}

	public boolean isLogEnabled()
	{
		return logEnabled;
	}

	public void setLogEnabled(boolean logEnabled)
	{
		this.logEnabled = logEnabled;
	}

	public void setNotesIniPath(String notesIniPath)
	{
		this.notesIniPath = notesIniPath;
	}

	public void setNewSet(boolean newSet)
	{
		this.newSet = newSet;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * The data folders of a Lotus set's server.
	 */
	public ArrayList getDataDirs()
	{
		return dataDirs;
	}

	public void clearDataDirs()
	{
		dataDirs.clear();
	}

	public void setDataDir(String dir)
	{
		// Appends, not replaces; call clearDataDirs first to start over.
		dataDirs.add(dir);
	}

	public ArrayList getDominoSchedules()
	{
		return dominoSchedules;
	}

	public ArrayList getNotesSchedules()
	{
		return notesSchedules;
	}

	public void setSchedulesReady(boolean schedulesReady)
	{
		this.schedulesReady = schedulesReady;
	}

	public String toString()
	{
		return name;
	}
}
