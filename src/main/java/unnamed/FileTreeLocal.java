/*
 * Builds a persistent listing of the local files and directories picked by a backup profile,
 * storing each entry in a shared FileListStore under the path of its parent directory. buildTree
 * and buildTreeWithCopy gather root paths from the profile, link each root's chain of ancestor
 * directories under a "ROOT" node, and then walk down from the root. The walk is recursive and
 * chosen by platform: native Windows listing, native Unix listing, native Mac listing, or plain
 * java.io.File. Every FileTreeLocal built during a walk shares the same store, the cancelled flag
 * and the fileCount counter, and stands for one directory whose path is its key in the store. The
 * backup and shadow listeners stay registered only while a build runs.
 */
package unnamed;

import com.ixdaria.afc.microsoft.MSExMessageExpt;
import com.ixdaria.afc.microsoft.MSExMessageExpt$ExchangeNotInstalled;
import com.ixdaria.afc.microsoft.MSExMessageExpt$UnableToLoadLibrary;
import com.ixdaria.afc.util.MacFileList;
import com.ixdaria.afc.util.MacFileList.MacFile;
import com.ixdaria.afc.util.MacUtil;
import com.ixdaria.afc.util.WinFileList;
import com.ixdaria.afc.util.WinFileList.WinFile;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.util.nix.NixFileList;
import com.ixdaria.afc.util.nix.NixUtil;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obc.core.bset.file.ShadowCopy;
import com.ixdaria.obc.core.bset.file.ShadowExpt;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class FileTreeLocal implements FileTree
{
	/**
	 * Added to listenerRegistry for the length of a build; that registry is handed to the native
	 * Windows listing and security-descriptor calls.
	 */
	public ShadowEventListener shadowListener = new ShadowCopyListener(this);
	/**
	 * Registered on the build's event at the start of buildTreeWithCopy and removed in its finally
	 * block, so it never outlives a build.
	 */
	protected BackupSetListener backupListener = new LocalBackupListener(this);
	protected EventSupport listenerRegistry = new EventSupport();
	/**
	 * Shadow paths are used only when this flag is set and the profile also enables shadow copy.
	 */
	private static final boolean useShadow = AppConfig.SHADOW_COPY_SUPPORTED;
	/**
	 * Chooses the native Windows walk (addWindowsTree) in buildTreeWithCopy and the Windows
	 * attribute format in readOsInfo.
	 */
	private static final boolean isWindows = AppConfig.NATIVE_WINDOWS_LISTING;
	/**
	 * True only on macOS whose os.version is not older than 10.2. For example, "10.1" gives false,
	 * so no MacUtil is created and roots fall through to the plain java.io.File walk.
	 */
	protected static boolean isMac = AppConfig.isMacOSX ? !new Version(System.getProperty("os.version")).isOlderThan(new Version("10.2")) : false;
	/**
	 * True on every platform that is not macOS, Windows or NetWare, so it covers any Unix-like
	 * system, not only Linux.
	 */
	protected static boolean isLinux = (AppConfig.isMacOSX || AppConfig.isWindowsFamily || AppConfig.isNetWare) ? false : true;
	/**
	 * Native helpers are created once in the static block; a helper stays null when its platform
	 * branch is not taken (winUtil also stays null when LOAD_WINDOWS_NATIVE is false).
	 */
	protected static WindowsUtil winUtil = null;
	protected static NixUtil nixUtil = null;
	protected static MacUtil macUtil = null;
	/**
	 * Set by buildTreeWithCopy. collectRoots reports missing source paths through it, so a build
	 * must have stored it before collectRoots runs.
	 */
	protected BackupSetEvent event;
	private static ObcRes resources;
	/**
	 * Shared count of file entries added during the walk; every entry method uses it to pace
	 * garbage collection.
	 */
	protected int fileCount = 0;
	/**
	 * Reset to false at the start of each build; the loops and recursive methods return early once
	 * it is true.
	 */
	protected boolean cancelled = false;
	/**
	 * Store shared by every node of a walk; dispose sets it to null.
	 */
	protected FileListStore tree;
	/**
	 * path is this node's key in the store: the children added by addFile and addDir are filed
	 * under it.
	 */
	private String path, osAttributes, volumeId;
	private long size, lastModified;
	private BackupProfile selection;
	/**
	 * Snapshot of the volume roots taken at construction; findVolume searches the copy.
	 */
	private String[] volumeRoots, volumeRootsCopy;

	/**
	 * Loads the message resources first, then creates at most one native helper, chosen by
	 * platform in the order Windows, Mac (10.2 or later), then any non-NetWare system.
	 */
	static 
	{
		resources = ResourceRegistry.getInstance();
		if (AppConfig.isWindowsFamily) 
		{
			if (AppConfig.LOAD_WINDOWS_NATIVE)
			{
				winUtil = new WindowsUtil();
			}
		}
		else if (FileTreeLocal.isMac) 
		{
			macUtil = new MacUtil();
		}
		else if (!AppConfig.isNetWare) 
		{
			nixUtil = NixUtil.getInstance();
		}
	}

	/**
	 * A node with an empty path, used as the starting instance for a build.
	 */
	public FileTreeLocal(FileListStore treeRef) 
  {
	  this(treeRef, "");
	}

	public FileTreeLocal(final FileListStore treeRef, final String path) 
  {
	  this(treeRef, path, 0L);
	}

	public FileTreeLocal(final FileListStore treeRef, final String path, final long lastModified) 
  {
	  this(treeRef, path, lastModified, "", "", 0L);
	}

	/**
	 * Each construction fetches and copies the volume roots again, so every directory node created
	 * during a walk repeats that lookup.
	 */
	public FileTreeLocal(final FileListStore treeRef, final String path, final long lastModified,
        final String osAttributes, final String volumeId, final long size) 
  {
	  this.tree = treeRef;
  	this.path = path;
  	this.lastModified = lastModified;
  	this.osAttributes = osAttributes;
  	this.volumeId = volumeId;
  	this.size = size;
  	this.volumeRoots = RootPathUtil.getVolumeRoots();
  	this.volumeRootsCopy = new String[this.volumeRoots.length];
  	for (int i = 0; i < this.volumeRoots.length; i++) 
    {
  	  this.volumeRootsCopy[i] = this.volumeRoots[i];
  	}
	}

	/**
	 * Opens a new store backed by the given file, named "LocalTree", creating entries with
	 * FileEntryFactory.
	 */
	public static FileListStore createTree(final File file) throws TreeException 
  {
	  return new FileListStore(file, "LocalTree", new FileEntryFactory(), 15);
	}

	public final FileListStore getTree() 
  {
	  return this.tree;
	}

	public final String getPath() 
  {
	  return this.path;
	}

	/**
	 * Files the entry under this node's own path, so it becomes a child of this directory.
	 */
	public final void addFile(final FileEntry entry) throws IOException 
  {
		this.tree.addEntry(this.path, entry);
		if (ChangeFileDebug.debug) 
	  {
	    String message;
	    message = MessageFormat.format("{0} [FileTreeLocal.addFile] LocalPath={1}", LogUtil.getTimestamp(), entry.getLocalPath());
	    System.out.println(message);
	  }
	}

	/**
	 * Records dirTree as a directory entry under this node's path. The child directory's own
	 * contents are filed under its path by separate calls on the child node.
	 */
	public final void addDir(final FileTree dirTree) throws IOException 
  {
		final String childPath = dirTree.getPath();
  	if (ChangeFileDebug.debug) 
  	{
    	String message;
    	message = MessageFormat.format("{0} [FileTreeLocal.addDir] LocalPath={1}", LogUtil.getTimestamp(), childPath);
    	System.out.println(message);
  	}
    final int storageStoreID = 0;
    final int length = 0;
    final int flags = 1;
    final long originalSize = 0L;
    final String lastModifiedText = Long.toString(dirTree.getLastModified());
    final long dosFileAttributes = 0L;
    final long symbolicLinkId = 0L;
    final long rawFileSize = 0L;
    final long creationTime = 0L;
    final long lastAccessTime = 0L;
    final String osAttributes = dirTree.getOsAttributes();
    final String volumeId = dirTree.getVolumeId();
    final long size = dirTree.getSize();
    final String genericEncryptionKey = "";
    // A directory entry carries only its path, the directory flag, the last-modified time as text,
    // the OS attributes, the volume id and the size; the other file-entry fields are zero or empty.
    final FileEntryFactory entry = new FileEntryFactory(childPath, (short) storageStoreID, false, true, length, lastModifiedText, originalSize, rawFileSize, dosFileAttributes, symbolicLinkId, creationTime, "", "", "", "", "", "", osAttributes, volumeId, size, genericEncryptionKey);
		this.tree.addEntry(this.path, entry);
	}

	/**
	 * Scans the whole child list of this node for a directory entry whose local path equals
	 * findPath. It returns a new node that carries only the path and last-modified time, or null
	 * when no entry matches or the only match is a file. Each call costs a full pass over the
	 * children.
	 */
	private final FileTree findChild(final String findPath) throws IOException 
  {
  	final Iterator iterator = getChildren().iterator();
  	while (iterator.hasNext()) 
  	{
  	  final FileEntryFactory entry = (FileEntryFactory) iterator.next();
  	  if (entry.getLocalPath().equals(findPath) && entry.isDir()) 
  	  {
  	    return new FileTreeLocal(this.tree, findPath, entry.getLastModified());
  	  }
  	}
		return null;
  }

	public final Collection getChildren() throws IOException 
  {
		return this.tree.getEntries(this.path);
	}

	public final void setChildren(final Collection entries) throws IOException 
  {
		this.tree.setEntries(this.path, entries);
	}

	/**
	 * Same as dispose: closes the shared store for every node that uses it, not just this one.
	 */
	public final void close() throws IOException 
  {
		this.dispose();
	}

	public final synchronized void flush() throws EOFException 
  {
		this.tree.flush();
	}

	/**
	 * Repeated calls are no-ops once the store is null; afterwards, methods that call into the
	 * store throw NullPointerException.
	 */
	public final synchronized void dispose() throws IOException 
  {
		if (this.tree == null) 
    {
		  return;
		}
		this.tree.close();
		this.tree = null;
	}

	/**
	 * Creates a ShadowCopy bound to the event and delegates the whole walk to buildTreeWithCopy.
	 */
	public FileTreeLocal buildTree(final BackupProfile selection, final BackupSetEvent event) throws MSExMessageExpt, MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary, ShadowExpt, IOException 
  {
	  return buildTreeWithCopy(selection, new ShadowCopy(event), event);
	}

	/**
	 * Returns the new "ROOT" node, not this. Roots are sorted as strings, and each root is first
	 * linked to its ancestors, then walked. A root that does not exist, in its original or shadow
	 * form, is logged as a warning and skipped. Listener registration is undone in finally even
	 * when the walk throws.
	 */
	public final FileTreeLocal buildTreeWithCopy(final BackupProfile selection, final ShadowCopy shadowCopy, final BackupSetEvent event) throws ShadowExpt, IOException 
  {
	  this.selection = selection;
		this.event = event;
		final boolean shadowEnabled = selection.isShadowEnabled();
		this.cancelled = false;
		event.addListener(this.backupListener);
		this.listenerRegistry.addListener(this.shadowListener);
		try 
		{
			// Top node of the result; the top-most ancestor of each root is filed under the key
			// "ROOT" in the shared store.
			final FileTreeLocal tree = new FileTreeLocal(this.tree, "ROOT", 0L);
			final List roots = collectRoots(selection);
			Collections.sort(roots);
			for (int index = 0; index < roots.size() && !this.cancelled; ++index) 
      {
  			final String dirPath = (String) roots.get(index);
  			Log.debug("FileTreeLocal Roots", dirPath);
  			String volume = "";
  			File dir = new File(dirPath);
  			// Taken from the original path, even when the contents are read from a shadow copy.
  			final long lm = dir.lastModified();
  			if (AppConfig.isWindowsFamily) 
        {
  				// Volume id is the serial of the first volume root that prefixes the path, or is
  				// prefixed by it (see findVolume).
  				volume = Integer.toString(RootPathUtil.getVolumeSerial(findVolume(dirPath)));
  			}
  			// the directory actually read: the shadow copy path when shadow copy is in use
  			File sourceDir;
  			if (shadowEnabled && FileTreeLocal.useShadow) 
        {
  				final String shadowPath = shadowCopy.VolumeToShadowPath(dirPath);
  				// Drive roots such as "C:\\" get a trailing separator child on the shadow path;
  				// other paths use the shadow path as is.
  				if (dirPath.endsWith(":\\")) 
          {
  					sourceDir = new File(shadowPath, "\\");
  				}
          else 
          {
  					sourceDir = new File(shadowPath);
  				}
  				if (!FileUtil.exists(sourceDir)) 
          {
  					String dispPath = dirPath;
  					// When the original exists but its shadow counterpart does not, the warning
  					// shows both paths, for example "D:\\data -> <shadow path>\\data".
  					if (FileUtil.exists(dir) && !dirPath.equals(sourceDir.getPath())) 
            {
  						dispPath = dirPath + " -> " + sourceDir.getPath();
  					}
  					final String vErrMsg = FileTreeLocal.resources.formatMessage("BS_FILE_DOES_NOT_EXIST", dispPath);
  					event.fireLogWarnEvent(vErrMsg);
  					event.fireLogServerWarnEvent(vErrMsg);
  					continue;
  				}
  			}
        else 
        {
  				sourceDir = new File(dirPath);
  				if (!FileUtil.exists(sourceDir)) 
          {
  					final String vErrMsg = FileTreeLocal.resources.formatMessage("BS_FILE_DOES_NOT_EXIST", sourceDir.getPath());
  					event.fireLogWarnEvent(vErrMsg);
  					event.fireLogServerWarnEvent(vErrMsg);
  					continue;
  				}
  			}
  			// Ancestor chain: climbing from root "C:\\a\\b", node "C:\\a" gets an entry for
  			// "C:\\a\\b", then "C:\\" gets one for "C:\\a". The loop ends when getParentFile is
  			// null, leaving last at "C:\\", which is filed under ROOT. findChild checks keep a
  			// second root on the same chain from duplicating entries.
  			final String osInfo = readOsInfo(dirPath);
  			final FileTreeLocal current = new FileTreeLocal(this.tree, dirPath, lm, osInfo, volume, 0L);
  			FileTreeLocal last = current;
  			File parent = null;
  			while ((parent = dir.getParentFile()) != null) 
        {
  				final String parentPath = parent.getAbsolutePath();
  				// A parent is looked up among this node's children; if it is not found, a fresh
  				// node with the parent's attributes is built.
  				FileTreeLocal toAdd = (FileTreeLocal) this.findChild(parentPath);
  				final String pOsInfo = readOsInfo(parentPath);
  				if (toAdd == null) 
          {
  					toAdd = new FileTreeLocal(this.tree, parentPath, parent.lastModified(), pOsInfo, volume, 0L);
  				}
  				if (toAdd.findChild(last.getPath()) == null) 
          {
  					// addDir copies last's attributes, volume id and size into the entry, so the
  					// root node's OS info is recorded at this point.
  					toAdd.addDir(last);
  				}
  				dir = parent;
  				last = toAdd;
  			}
  			if (tree.findChild(last.getPath()) == null) 
        {
  				tree.addDir(last);
  			}
  			// The climb moved dir up to the top ancestor, so it is reset before the root itself is
  			// walked.
  			dir = new File(dirPath);
  			if (FileTreeLocal.isWindows) 
        {
  				WinFile winFile;
  				// The native lookup is used only for paths that are neither a volume root nor a
  				// network root and only when winUtil exists; otherwise a WinFile is built from
  				// java.io.File values.
  				if (FileTreeLocal.winUtil != null && !isVolumeRoot(shadowCopy.ShadowPathToVolume(sourceDir.getAbsolutePath())) && !isNetworkRoot(sourceDir.getAbsolutePath())) 
          {
  					Log.debug("FileLocalTree wutil.File", sourceDir.getAbsolutePath());
  					winFile = FileTreeLocal.winUtil.File(sourceDir.getAbsolutePath());
  				}
          else 
          {
  					winFile = new WinFile(sourceDir.getAbsolutePath(), sourceDir.isDirectory(), sourceDir.length(), sourceDir.lastModified());
  				}
  				addWindowsTree(winFile, current, selection, shadowCopy, event);
  			}
        else if (FileTreeLocal.isLinux) 
        {
  				final String dirAbsPath = dir.getAbsolutePath();
  				final FileInfo fileInfo = new FileInfo(dirAbsPath, dir.isDirectory(), FileTreeLocal.nixUtil.isLink(dirAbsPath), dir.length(), dir.lastModified());
  				addLinuxTree(fileInfo, current, selection, event);
  			}
        else if (FileTreeLocal.isMac) 
        {
  				final MacFile macFile = new MacFile(dir.getAbsolutePath(), dir.isDirectory(), dir.length(), dir.lastModified());
  				addMacTree(macFile, current, selection, event);
  			}
        else 
        {
  				// Reached on NetWare, on macOS older than 10.2, and on Windows when native listing
  				// is off, because isMac and isLinux are both false there.
  				this.addFileTree(dir, current, selection, event);
  			}
  		}
			Log.debug("FileLocalTree", "End buildTree");
			// Completes the store before the ROOT node is handed back.
			this.tree.finish();
			return tree;
		}
    finally 
    {
			event.removeListener(this.backupListener);
			this.listenerRegistry.removeListener(this.shadowListener);
		}
	}

	/**
	 * Windows walk. The listing reads the shadow path, while selection checks and stored paths use
	 * the matching volume path. A path is visited when a path rule matches it, it is selected, or
	 * a parent is selected. Each directory is handled in two passes: first all its selected files
	 * and child directory entries are stored, then each child directory is walked. So a
	 * directory's entries are all written before any subdirectory's.
	 */
	private final void addWindowsTree(final WinFile parentDir, final FileTree parentTree, final BackupProfile selection, final ShadowCopy shadowCopy, final BackupSetEvent event) throws ShadowExpt, IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		final boolean shadowEnabled = selection.isShadowEnabled();
		String parentPath = parentDir.getPath();
		if (shadowEnabled) 
    {
			parentPath = shadowCopy.ShadowPathToVolume(parentPath);
		}
		if (ChangeFileDebug.debug) 
    {
  		String message;
  		message = MessageFormat.format("{0} [FileTreeLocal.buildWin] LocalPath={1}", LogUtil.getTimestamp(), parentPath);
  		System.out.println(message);
		}
		event.fireShowMainWindowStatus(FileTreeLocal.resources.formatMessage("BS_LOCAL_BROWSING_DIR", parentPath));
		final ArrayList pathRules = selection.getPathRules();
		// The three tests are all evaluated; any one being true keeps the path.
		boolean save = PathRule.matchesPath(pathRules, parentPath);
		save = (selection.isPathSelected(parentPath) || save);
		save = (selection.isParentSelected(parentPath) || save);
		if (!save) 
    {
			return;
		}
		// A path that is not a directory (for example a selected root file) becomes a single entry
		// under parentTree.
		final WinFileList dirList = new WinFileList();
		if (!parentDir.isDir()) 
    {
			this.addWindowsEntry(parentDir, parentPath, parentTree, selection, event);
    }
		else 
    {
			try 
      {
				if (FileTreeLocal.isWindows && selection.isRecursiveListing()) 
        {
					FileTreeLocal.winUtil.listFilesWithOptions(parentDir.getPath(), true, true, dirList, this.listenerRegistry);
				}
        else 
        {
					FileTreeLocal.winUtil.listFiles(parentDir.getPath(), dirList, this.listenerRegistry);
				}
				// Sorted so that entries are stored and later walked in comparator order.
				Collections.sort(dirList, FileEntry.comparator);
				final Vector<FileTreeLocal> treeList = new Vector<FileTreeLocal>(10, 10);
				final WinFileList fileList = new WinFileList();
				for (final WinFile file : (Iterable<WinFile>) dirList) 
        {
					if (this.cancelled) {
					  return;
					}
					final String filePath = file.getPath();
					String childPath = filePath;
					if (shadowEnabled) 
          {
						childPath = shadowCopy.ShadowPathToVolume(filePath);
					}
					if (!file.isDir()) 
          {
						boolean selected = false;
						selected = (selection.isPathSelected(childPath) || selected);
						if (!selected) {
						  continue;
						}
						this.addWindowsEntry(file, childPath, parentTree, selection, event);
					}
          else 
          {
						boolean enter = false;
						enter = (PathRule.matchesPath(pathRules, childPath) || enter);
						enter = (selection.isPathSelected(childPath) || enter);
						enter = (selection.isParentSelected(childPath) || enter);
						if (!enter) 
            {
							continue;
						}
						final String osAttributes = file.getSecurityDescriptor();
						// Same "OS=WINATTR=...SD=..." layout that readOsInfo builds for roots and
						// ancestors.
						final String attributes = "OS=WINATTR=" + file.getFileAttr() + "SD=" + osAttributes;
						String fsVolume = "";
						if (AppConfig.isWindowsFamily) 
            {
							// Each child directory gets the serial of its own volume root,
							// recomputed per directory.
							fsVolume = Integer.toString(RootPathUtil.getVolumeSerial(findVolume(childPath)));
						}
						final FileTreeLocal newTree = new FileTreeLocal(this.tree, childPath, file.getLastModified(), attributes, fsVolume, 0L);
						parentTree.addDir(newTree);
						treeList.add(newTree);
						fileList.add(file);
					}
				}
				dirList.clear();
				final Iterator<FileTreeLocal> treeEnum = treeList.iterator();
				// treeList and fileList grow together in the same branch, so the iterator pairs
				// each child directory with the node created for it.
				for (final WinFile file : (Iterable<WinFile>) fileList) 
        {
					if (this.cancelled) {
					  return;
					}
					if (!treeEnum.hasNext()) {
					  continue;
					}
					this.addWindowsTree(file, treeEnum.next(), selection, shadowCopy, event);
				}
			}
      catch (IOException wuEx) 
      {
				// When the shadow snapshot has gone, a ShadowExpt ends the whole build. Any other
				// listing error is logged and only this directory is skipped.
				if (shadowEnabled && !shadowCopy.isSnapShotExist()) 
        {
					throw new ShadowExpt(FileTreeLocal.resources.getMessage("SC_MISSING"));
				}
				event.fireLogWarnEvent("\"" + parentPath + "\" " + wuEx.getMessage());
			}
		}
	}

	/**
	 * Walk using plain java.io.File, used when no native walk applies. Selection uses the
	 * File-based checks. An unreadable path is reported as access denied, except on NetWare.
	 * Entries are added in the same two-pass order as the native walks.
	 */
	private void addFileTree(final File parentDir, final FileTree parentTree, final BackupProfile selection, final BackupSetEvent event) throws IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		final String parentPath = parentDir.getAbsolutePath();
		event.fireShowMainWindowStatus(FileTreeLocal.resources.formatMessage("BS_LOCAL_BROWSING_DIR", parentPath));
		final ArrayList pathRules = selection.getPathRules();
		// Keeps the path if a path rule matches, the file itself is selected, or it lies in a
		// selected directory.
		boolean save = PathRule.matchesFile(pathRules, parentDir);
		final boolean fileSelected = selection.isFileSelected(parentDir);
		save = (fileSelected || save);
		save = (selection.isDirSelected(parentDir) || save);
		if (!save) 
    {
			return;
		}
		if (!AppConfig.isNetWare && !parentDir.canRead()) 
    {
			final String vErrMsg = FileTreeLocal.resources.formatMessage("BS_ACCESS_DENIED", parentPath);
			event.fireLogWarnEvent(vErrMsg);
			event.fireLogServerWarnEvent(vErrMsg);
			return;
		}
		// Symlinks are not handled here on the AppConfig.isWindowsFamily platform. When following links, a link
		// is skipped if its target is selected on its own (avoiding a double backup) or if it
		// points to one of its own ancestors (avoiding an endless walk). Errors while resolving
		// the link are ignored and the link is treated as a normal path.
		if (!AppConfig.isWindowsFamily && FileUtil.isSymbolicLink(parentDir)) 
    {
			if (!selection.followSymlinks()) 
      {
				return;
			}
			if (parentDir.isDirectory()) 
      {
				try 
        {
					final String canonPath = parentDir.getCanonicalPath();
					final String linkPath = parentDir.getAbsolutePath();
					if (selection.isPathSelected(canonPath)) 
          {
						final String vErrMsg2 = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_ALREADY_SELECTED", linkPath, canonPath);
						event.fireLogInfoEvent(vErrMsg2);
						event.fireLogServerInfoEvent(vErrMsg2);
						return;
					}
					if (new File(linkPath).toPath().startsWith(canonPath)) 
          {
						final String vErrMsg2 = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_TO_PARENT", linkPath, canonPath);
						event.fireLogInfoEvent(vErrMsg2);
						event.fireLogServerInfoEvent(vErrMsg2);
						return;
					}
				}
        catch (IOException e) {}
			}
		}
		if (parentDir.isFile()) 
    {
			this.addFileEntry(parentDir, parentTree, selection, event);
    }
		else if (parentDir.isDirectory()) 
    {
			try 
      {
				// listFiles can return null (for example when listing fails); the loop then adds
				// nothing.
				File[] files = parentDir.listFiles();
				if (files != null) 
        {
					Arrays.sort(files, FileEntry.comparator);
				}
				final Vector<FileTreeLocal> treeList = new Vector<FileTreeLocal>(10, 10);
				final Vector<File> fileVector = new Vector<File>(64, 64);
				// fileVector holds both selected files and entered directories; the second pass
				// recurses only into the directories, pairing them in order with treeList.
				for (int i = 0; files != null && i < files.length; ++i) 
        {
					if (files[i].isFile()) 
          {
						if (selection.isFileSelected(files[i])) 
            {
							this.addFileEntry(files[i], parentTree, selection, event);
							fileVector.add(files[i]);
						}
					}
          else if (files[i].isDirectory()) 
          {
						boolean enter = false;
						enter = (PathRule.matchesFile(pathRules, files[i]) || enter);
						enter = (selection.isFileSelected(files[i]) || enter);
						enter = (selection.isDirSelected(files[i]) || enter);
						if (!enter) 
            {
							continue;
						}
						final String childPath = files[i].getAbsolutePath();
						final FileTreeLocal newTree = new FileTreeLocal(this.tree, childPath, files[i].lastModified());
						parentTree.addDir(newTree);
						Log.debug("FileTreeLocal", "add Dir to vector: " + parentTree.getPath());
						treeList.add(newTree);
						fileVector.add(files[i]);
					}
				}
				Log.debug("FileTreeLocal", "Build vDirFileTree looping: " + parentDir.getAbsolutePath());
				final Iterator<FileTreeLocal> treeEnum = treeList.iterator();
				for (final File f : fileVector) 
        {
					if (f.isDirectory() && treeEnum.hasNext()) 
          {
						this.addFileTree(f, treeEnum.next(), selection, event);
					}
				}
			}
      catch (IOException e2) 
      {
				event.fireLogWarnEvent("\"" + parentPath + "\" " + e2.getMessage());
			}
		}
    else if (fileSelected && !parentDir.exists()) 
    {
			final String vErrMsg3 = FileTreeLocal.resources.formatMessage("BS_FILE_DOES_NOT_EXIST", parentPath);
			event.fireLogWarnEvent(vErrMsg3);
			event.fireLogServerWarnEvent(vErrMsg3);
		}
    else if (fileSelected && !FileTreeLocal.isLinux && !AppConfig.isMacOSX) 
    {
			final String vErrMsg3 = new StringBuffer().append("'").append(parentPath).append("' is not a file or directory").toString();
			event.fireLogWarnEvent(vErrMsg3);
			event.fireLogServerWarnEvent(vErrMsg3);
		}
	}

	/**
	 * The entry is built with newPath, the volume form of the path, so stored paths do not show
	 * the shadow location.
	 */
	private final void addWindowsEntry(final WinFile file, final String newPath, final FileTree parentTree, final BackupProfile selection, final BackupSetEvent event) throws IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		// collect garbage once every 1024 entries
		if ((this.fileCount++ & 0x3FF) == 0x0) 
    {
			System.gc();
			System.runFinalization();
		}
		parentTree.addFile(new AbstractFileEntry(file, newPath));
	}

	private final void addFileEntry(final File file, final FileTree parentTree, final BackupProfile selection, final BackupSetEvent event) throws IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		// Post-increment: collection runs when the count before the increment is 0, 1024, 2048 and
		// so on, meaning on the first entry and then on every 1024th. The counter is shared with
		// the other entry methods.
		if ((this.fileCount++ & 0x3FF) == 0x0) 
    {
			System.gc();
			System.runFinalization();
		}
		parentTree.addFile(new AbstractFileEntry(file));
	}

	private final void addLinuxEntry(final FileInfo file, final FileTree parentTree, final BackupProfile selection, final BackupSetEvent event) throws IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		if ((this.fileCount++ & 0x3FF) == 0x0) 
    {
			System.gc();
			System.runFinalization();
		}
		parentTree.addFile(new AbstractFileEntry(file));
	}

	private final void addMacEntry(final MacFile file, final FileTree parentTree) throws IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		final String filename = FileUtil.getFileName(file.getPath());
		// Finder metadata files are dropped before they are counted, so they never reach the
		// store.
		if (".DS_Store".equals(filename)) 
    {
			return;
		}
		if ((this.fileCount++ & 0x3FF) == 0x0) 
    {
			System.gc();
			System.runFinalization();
		}
		parentTree.addFile(new AbstractFileEntry(file, FileTreeLocal.isMac));
	}

	/**
	 * Rebuilds a path from an underscore form, for example "__srv\\sh" becomes "\\\\srv\\sh",
	 * "C_\\dir" becomes "C:\\dir", and "C_" becomes "C:\\". After the UNC rewrite the second
	 * character is a backslash, so the drive rule does not apply to it. Null is returned
	 * unchanged.
	 */
	protected final String normalizeWindowsPath(final String winPath) 
  {
		if (winPath == null) 
    {
			return null;
		}
		String path = winPath;
		if (path.startsWith("__")) 
    {
			path = "\\\\" + path.substring(2);
		}
		if (path.length() > 1 && path.charAt(1) == '_') 
    {
			path = path.substring(0, 1) + ":" + path.substring(2);
		}
		if (path.endsWith(":")) 
    {
			path += "\\";
		}
		return path;
	}

	public final Iterator iterateChildren() 
  {
		return this.tree.iterateEntries(this.path);
	}

	public final Iterator iterateAll() 
  {
		return this.tree.iterateAll();
	}

	/**
	 * Counts every entry in the shared store, not just this node's children.
	 */
	public final int getEntryCount() 
  {
		return this.tree.count();
	}

	public final String getOsAttributes() 
  {
		return this.osAttributes;
	}

	public final String getVolumeId() 
  {
		return this.volumeId;
	}

	public final void setVolumeId(final String volumeId) 
  {
		this.volumeId = volumeId;
	}

	public final long getSize() 
  {
		return this.size;
	}

	public final long getLastModified() 
  {
		return this.lastModified;
	}

	/**
	 * Walk using the native Unix listing. The cancelled flag is checked only on entry to each
	 * call, not inside its loops. When a link is not followed, the skip is logged as info.
	 * Failures while resolving a link are logged as errors and the path is then treated as
	 * ordinary. Listing failures skip only this directory.
	 */
	private void addLinuxTree(final FileInfo parentDir, final FileTree parentTree, final BackupProfile selection, final BackupSetEvent event) 
  {
		if (this.cancelled) 
    {
			return;
		}
		final String parentPath = parentDir.getPath();
		event.fireShowMainWindowStatus(FileTreeLocal.resources.formatMessage("BS_LOCAL_BROWSING_DIR", parentPath));
		final ArrayList pathRules = selection.getPathRules();
		boolean save = PathRule.matchesPath(pathRules, parentPath);
		save = (selection.isPathSelected(parentPath) || save);
		save = (selection.isParentSelected(parentPath) || save);
		if (!save) 
    {
			return;
		}
		if (parentDir.isLink()) 
    {
			try 
      {
				final String canonPath = parentDir.getCanonicalPath();
				final String linkPath = parentDir.getAbsolutePath();
				if (!selection.followSymlinks()) 
        {
					final String vErrMsg = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_SKIPPED", linkPath, canonPath);
					event.fireLogInfoEvent(vErrMsg);
					event.fireLogServerInfoEvent(vErrMsg);
					return;
				}
				if (parentDir.isDir()) 
        {
					if (selection.isPathSelected(canonPath)) 
          {
						final String vErrMsg2 = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_ALREADY_SELECTED", linkPath, canonPath);
						event.fireLogInfoEvent(vErrMsg2);
						event.fireLogServerInfoEvent(vErrMsg2);
						return;
					}
					if (new File(linkPath).toPath().startsWith(canonPath)) 
          {
						final String vErrMsg2 = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_TO_PARENT", linkPath, canonPath);
						event.fireLogInfoEvent(vErrMsg2);
						event.fireLogServerInfoEvent(vErrMsg2);
						return;
					}
				}
			}
      catch (IOException e) 
      {
				event.fireLogErrorEvent("[FileTreeLocal.buildLin] Failed getting link information for \'" + parentPath + "\'" + e.getMessage());
			}
		}
		try 
    {
			if (parentDir.isDir()) 
      {
				try 
        {
					final NixFileList fileList = FileTreeLocal.nixUtil.listFiles(parentPath);
					Collections.sort(fileList, FileEntry.comparator);
					final Vector<FileTreeLocal> treeList = new Vector<FileTreeLocal>(10, 10);
					final NixFileList definedFileList = new NixFileList();
					for (final FileInfo file : (Iterable<FileInfo>) fileList) 
          {
						final String filePath = file.getPath();
						if (file.isDir()) 
            {
							boolean enter = false;
							enter = (PathRule.matchesPath(pathRules, filePath) || enter);
							enter = (selection.isPathSelected(filePath) || enter);
							enter = (selection.isParentSelected(filePath) || enter);
							if (!enter) 
              {
								continue;
							}
							// Directory attributes follow readOsInfo's
							// "OS=LINGID=...UID=...SD=..." layout; the volume id is left empty on
							// this platform.
							final String attributes = "OS=LINGID=" + file.getGid() + "UID=" + file.getUid() + "SD=" + file.getMode();
							final FileTreeLocal newTree = new FileTreeLocal(this.tree, filePath, file.getLastModifiedTime(), attributes, "", 0L);
							parentTree.addDir(newTree);
							treeList.add(newTree);
							definedFileList.add(file);
						}
            else 
            {
							boolean selected = false;
							selected = (selection.isPathSelected(filePath) || selected);
							if (!selected) 
              {
								continue;
							}
							this.addLinuxEntry(file, parentTree, selection, event);
						}
					}
					fileList.clear();
					final Iterator<FileTreeLocal> treeEnum = treeList.iterator();
					// Both lists are filled in the same branch, so each listed directory is paired
					// with its own node.
					for (final FileInfo definedFile : (Iterable<FileInfo>) definedFileList) 
          {
						if (!treeEnum.hasNext()) 
            {
							continue;
						}
						this.addLinuxTree(definedFile, treeEnum.next(), selection, event);
					}
				}
        catch (IOException wuEx) 
        {
					event.fireLogWarnEvent("\"" + parentPath + "\" " + wuEx.getMessage());
				}
			}
      else 
      {
				this.addLinuxEntry(parentDir, parentTree, selection, event);
			}
		}
    catch (IOException e2) 
    {
			// Errors while storing an entry are reported as errors and end this call without being
			// thrown on.
			event.fireLogErrorEvent(e2.getMessage());
		}
	}

	/**
	 * Walk using the native Mac listing, in the same two-pass order and with the same link rules
	 * as the java.io.File walk. Link resolution errors are logged as warnings and the path is then
	 * handled as ordinary. Listing errors skip only this directory.
	 */
	private void addMacTree(final MacFile parentDir, final FileTree parentTree, final BackupProfile selection, final BackupSetEvent event) throws IOException 
  {
		if (this.cancelled) 
    {
			return;
		}
		final String parentPath = parentDir.getPath();
		event.fireShowMainWindowStatus(FileTreeLocal.resources.formatMessage("BS_LOCAL_BROWSING_DIR", parentPath));
		final ArrayList pathRules = selection.getPathRules();
		boolean save = PathRule.matchesPath(pathRules, parentPath);
		save = (selection.isPathSelected(parentPath) || save);
		save = (selection.isParentSelected(parentPath) || save);
		if (!save) 
    {
			return;
		}
		if (FileUtil.isSymbolicLink(parentDir)) 
    {
			if (!selection.followSymlinks()) 
      {
				return;
			}
			if (parentDir.isDir()) 
      {
				try 
        {
					final String canonPath = parentDir.getCanonicalPath();
					final String linkPath = parentDir.getAbsolutePath();
					if (selection.isPathSelected(canonPath)) 
          {
						final String vErrMsg2 = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_ALREADY_SELECTED", linkPath, canonPath);
						event.fireLogInfoEvent(vErrMsg2);
						event.fireLogServerInfoEvent(vErrMsg2);
						return;
					}
					if (new File(linkPath).toPath().startsWith(canonPath)) 
          {
						final String vErrMsg2 = FileTreeLocal.resources.formatMessage("BS_SYMBOLIC_LINK_TO_PARENT", linkPath, canonPath);
						event.fireLogInfoEvent(vErrMsg2);
						event.fireLogServerInfoEvent(vErrMsg2);
						return;
					}
				}
        catch (IOException wuEx) 
        {
					event.fireLogWarnEvent(wuEx.getMessage());
				}
			}
		}
		if (parentDir.isDir()) 
    {
			try 
      {
				Log.debug("Browing", parentPath);
				final MacFileList fileList = FileTreeLocal.macUtil.listFiles(parentPath);
				Collections.sort(fileList, FileEntry.comparator);
				final Vector<FileTreeLocal> treeList = new Vector<FileTreeLocal>(10, 10);
				final MacFileList definedFileList = new MacFileList();
				for (final MacFile file : (Iterable<MacFile>) fileList) 
        {
					final String filePath = file.getPath();
					Log.debug("itr- macList", filePath);
					if (file.isDir()) 
          {
						Log.debug("macList isdir", filePath);
						boolean enter = false;
						enter = (PathRule.matchesPath(pathRules, filePath) || enter);
						enter = (selection.isPathSelected(filePath) || enter);
						enter = (selection.isParentSelected(filePath) || enter);
						if (!enter) 
            {
							continue;
						}
						Log.debug("Browing", parentPath);
						// Directory attributes take the OS version from AppConfig.OS_VERSION; the
						// fork part is left empty.
						final String attributes = "OS=MACVERSION=" + AppConfig.OS_VERSION + "INFO=" + file.getFileInfo() + "FORK=";
						final FileTreeLocal newTree = new FileTreeLocal(this.tree, filePath, file.getLastModified(), attributes, "", 0L);
						parentTree.addDir(newTree);
						treeList.add(newTree);
						definedFileList.add(file);
					}
          else 
          {
						boolean selected = false;
						selected = (selection.isPathSelected(filePath) || selected);
						if (!selected) 
            {
							continue;
						}
						Log.debug("Browing file", filePath);
						this.addMacEntry(file, parentTree);
					}
				}
				Log.debug("Finish Iterator", "");
				fileList.clear();
				final Iterator<FileTreeLocal> treeEnum = treeList.iterator();
				for (final MacFile definedFile : (Iterable<MacFile>) definedFileList) 
        {
					Log.debug("macNewList isdir", definedFile.getAbsolutePath());
					if (!treeEnum.hasNext()) 
          {
						Log.debug("macNewList isnotdir", definedFile.getAbsolutePath());
						continue;
					}
					final FileTreeLocal fTree = treeEnum.next();
					Log.debug("Already selected Dir", parentPath);
					this.addMacTree(definedFile, fTree, selection, event);
				}
			}
      catch (IOException wuEx2) 
      {
				event.fireLogWarnEvent("\"" + parentPath + "\" " + wuEx2.getMessage());
			}
		}
    else 
    {
			this.addMacEntry(parentDir, parentTree);
		}
	}

	/**
	 * Returns the first root in the stored copy where either string is a prefix of the other,
	 * otherwise the path itself. For example, with roots "C:\\" and "D:\\", "D:\\data" gives
	 * "D:\\", and "C:" gives "C:\\". Root order decides ties.
	 */
	public final String findVolume(final String path) 
  {
	  for (int i = 0; i < this.volumeRootsCopy.length; ++i) 
    {
			final String vol = this.volumeRootsCopy[i];
			if (path.startsWith(vol) || vol.startsWith(path)) 
      {
				return vol;
			}
		}
		return path;
	}

	/**
	 * The flags are tested from 10.2 upwards and the first true one wins; the result is empty when
	 * none is set.
	 */
	public final String getMacVersion() 
  {
		if (AppConfig.IS_MAC_10_2) 
    {
			return "10.2";
		}
		if (AppConfig.IS_MAC_10_3) 
    {
			return "10.3";
		}
		if (AppConfig.IS_MAC_10_4) 
    {
			return "10.4";
		}
		return "";
	}

	/**
	 * Builds the platform's OS attribute string for one path. If more than one platform flag is
	 * set, the later branch overwrites the result. Any IOException yields an empty string.
	 */
	public final String readOsInfo(final String filePath) 
  {
		String osAttr = "";
		try 
    {
			if (FileTreeLocal.isWindows) 
      {
				// The bare UNC prefix and server-level network roots carry no security data, so
				// they get empty attributes.
				if (FileTreeLocal.isNetworkRoot(filePath) && ("\\\\".equals(filePath) || "\\\\".equals(new File(filePath).getParent()))) 
        {
					return "";
				}
				final String sd = FileTreeLocal.winUtil.getWinSecurityDescriptor(filePath, this.listenerRegistry);
				osAttr = "OS=WINATTR=" + FileTreeLocal.winUtil.getFileAttr(filePath) + "SD=" + sd;
			}
			if (FileTreeLocal.isLinux) 
      {
				osAttr = "OS=LINGID=" + FileTreeLocal.nixUtil.getGUID(filePath) + "UID=" + FileTreeLocal.nixUtil.getUID(filePath) + "SD=" + FileTreeLocal.nixUtil.getMode(filePath);
			}
			if (FileTreeLocal.isMac) 
      {
				osAttr = "OS=MACVERSION=" + getMacVersion() + "INFO=" + FileTreeLocal.macUtil.getFileInfo(filePath) + "FORK=";
			}
			return osAttr;
		}
    catch (IOException e) 
    {
			osAttr = "";
			return osAttr;
		}
	}

	/**
	 * Uses exact string equality against a fresh list of volume roots, not the copy taken at
	 * construction, so "C:" does not match "C:\\".
	 */
	public final boolean isVolumeRoot(final String path) 
  {
	  final String[] volumeRoots = RootPathUtil.getVolumeRoots();
		for (int i = 0; i < volumeRoots.length; ++i) 
    {
			if (path.equals(volumeRoots[i])) 
      {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether a path is a network-level root, a case the native Windows lookup and the OS
	 * info read treat specially. Mac rules are in the comment below. On Windows, a UNC path not
	 * starting with "\\\\?\\" counts when at most one backslash remains after trimming the leading
	 * "\\\\" and any trailing backslash. For example, "\\\\srv\\share\\" gives "srv\\share" and is
	 * a root, while "\\\\srv\\share\\dir" is not.
	 */
	protected static final boolean isNetworkRoot(final String path) 
  {
		if (AppConfig.isMacOSX) 
    {
			if ("/".equals(path) || "/Volumes/".equals(path)) 
      {
				return true;
			}
			final String trimPath = StringUtil.stripTrailing(path, "/");
			// On AppConfig.isMacOSX, "/", "/Volumes/" and any existing directory exactly one level below
			// "/Volumes/" count as network roots; for example "/Volumes/Disk" qualifies but
			// "/Volumes/Disk/a" does not.
			if (trimPath.startsWith("/Volumes/") && trimPath.length() > "/Volumes/".length() && trimPath.indexOf("/", "/Volumes/".length() + 1) == -1 && new File(path).isDirectory()) 
      {
				return true;
			}
		}
		if (AppConfig.isWindowsFamily) 
    {
			final String uncPath = "\\\\";
			final String longPrefix = "\\\\?\\";
			if (path.startsWith(uncPath) && !path.startsWith(longPrefix)) 
      {
				final String trimLPath = StringUtil.stripTrailing(StringUtil.stripLeading(path, uncPath), "\\");
				final int hIndex = trimLPath.indexOf("\\");
				if (hIndex == -1) 
        {
					return true;
				}
				final int tmph2 = trimLPath.indexOf("\\", hIndex + 1);
				if (tmph2 == -1) 
        {
					return true;
				}
			}
		}
		else if (AppConfig.isNetWare || FileTreeLocal.isLinux);
		return false;
  }

	/**
	 * Gathers build roots from source paths and path rules, stores them on the profile and returns
	 * them. Duplicates are kept.
	 */
	public final List collectRoots(final BackupProfile profile) 
  {
	  final ArrayList roots = new ArrayList(128);
		final ArrayList srcPaths = profile.getSourcePaths();
		for (int i = 0; i < srcPaths.size(); ++i) 
    {
			final String file = (String) srcPaths.get(i);
			File f = new File(file);
			String fn;
			// A missing source path is warned about through the build's event and left out.
			if (!FileUtil.exists(f)) 
      {
				fn = FileTreeLocal.resources.formatMessage("BS_SRC_PATH_DOES_NOT_EXIST", f.getAbsolutePath());
				this.event.fireLogWarnEvent(fn);
			}
      else 
      {
				fn = file;
				// For a file source, its parent directory becomes the root, so the walk starts one
				// level up and keeps only selected files.
				if (FileUtil.isFile(f)) 
        {
					fn = f.getParent();
				}
				if (AppConfig.isWindowsFamily) 
        {
					try 
          {
						// If canonicalisation fails, the unchanged path is kept and only the
						// message is printed.
						fn = new File(fn).getCanonicalPath();
					}
          catch (IOException ioEx) 
          {
						System.out.println(ioEx.getMessage());
					}
				}
				roots.add(fn);
			}
		}
		final ArrayList pathRules = profile.getPathRules();
		for (int j = 0; j < pathRules.size(); ++j) 
    {
			String newPath = ((PathRule) pathRules.get(j)).getPath();
			// A trailing separator is trimmed unless the path has no parent, so "/" and "C:\\"
			// keep theirs.
			if (new File(newPath).getParentFile() != null && newPath.endsWith(File.separator)) 
      {
				newPath = newPath.substring(0, newPath.length() - 1);
			}
			// Rules for "/", "\\\\" and anything directly beneath them are not used as roots. For
			// example, "/home/" becomes "/home", whose parent is "/", and is skipped, while
			// "/home/u" is kept.
			if (newPath.startsWith("\\\\") || newPath.startsWith("/")) 
      {
				if ("\\\\".equals(newPath) || "/".equals(newPath)) 
        {
					continue;
				}
				if (new File(newPath).getParent().equals("\\\\")) 
        {
					continue;
				}
				if (new File(newPath).getParent().equals("/")) 
        {
					continue;
				}
			}
			final File f2 = new File(newPath);
			if (AppConfig.isWindowsFamily) 
      {
				try 
        {
					// If the canonical form fails, the absolute path is used instead.
					newPath = f2.getCanonicalPath();
				}
        catch (Exception e) 
        {
					newPath = f2.getAbsolutePath();
				}
			}
			roots.add(newPath);
		}
		profile.setRoots(roots);
		return roots;
	}

	public final FileListStore getRoot()
	{
		return this.tree;
	}

	public final FileListStore getSource()
	{
		return this.tree;
	}

	/**
	 * Appends this node's children to the given list and then sorts the whole list, including
	 * anything it already held.
	 */
	public final void listEntries(final List list) throws IOException
	{
		list.addAll(getChildren());
		Collections.sort(list, FileEntry.COMPARATOR);
	}

	public final Iterator iterator()
	{
		return iterateChildren();
	}

	public final int getFileCount()
	{
		return getEntryCount();
	}

	/**
	 * Gives package code the profile stored by the most recent build; it is null before any build.
	 */
	final static BackupProfile getSelection(final FileTreeLocal tree) 
  {
	  return tree.selection;
	}

}
