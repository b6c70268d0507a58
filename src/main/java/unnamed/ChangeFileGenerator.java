/*
 * Builds the change set for a backup by walking a previously backed-up ("remote") file tree and
 * the current local tree side by side. Every entry is sorted into new, updated, deleted, unchanged
 * or permission-changed lists, and deleted files are then paired with new ones of the same name,
 * timestamp and size as moves. Each list is a FileListStore in the backup set's temp folder, or in
 * the system temp folder when that folder is not accessible. Callers construct the generator, call
 * start to open the stores, run generate, read results through the getters, and finally call stop.
 * The walk, the move matcher and the skip logic share counters, totalSize and skippedPath as
 * instance state, and cancelled ends their loops early.
 */
package unnamed;

import com.ixdaria.afc.util.MacUtil;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;
import java.util.zip.ZipInputStream;

/**
 * Subclasses may override the five non-final list-name getters and the hooks
 * isTrackingDirectories, isMissingSource, isSameFileSize and isSameTimestamp to change store
 * naming and comparison rules.
 */
public class ChangeFileGenerator implements ChangeFileDebug
{
  /**
   * True on macOS at version 10.2 or later; selects the INFO/FORK comparison in isSamePermission
   * and makes isEqualPermission defer to it.
   */
  protected static boolean isMacForkOs = ( AppConfig.IS_MAC && !new Version( AppConfig.OS_VERSION ).isOlderThan( new Version( "10.2" ) ) );
  protected final static ObcRes resource = ResourceRegistry.getObcRes();
  /**
   * Neither Mac nor Windows; isNetworkOrVolumeRoot reports no roots on such platforms, as it does
   * on Unix.
   */
  private static boolean isOtherOs = !AppConfig.IS_MAC && !AppConfig.IS_WINDOWS;
  private final static boolean usesSecurityDescriptor = AppConfig.HAS_SECURITY_DESCRIPTOR;
  /**
   * Length of the "AI" marker, which is 2; isSamePermission in length mode accepts permission
   * strings whose lengths differ by exactly this amount.
   */
  private final static int aiLength = "AI".length();
  /**
   * Registered on the event only while generate runs and removed in its finally block.
   */
  protected BackupSetListener listener = new ChangeFileInterruptListener(this);
  protected static MacUtil macUtil;
  /**
   * Checked at the top of the walk's main loop and of every move-matching loop; once true they
   * return early, and generate skips the total messages.
   */
  protected boolean cancelled = false;
  /**
   * When true, doUpdatedFile also records files whose timestamp and size match; it must be set
   * through setTrackUnchanged before generate.
   */
  protected boolean trackUnchanged = false;
  /**
   * Each counter tracks additions to its list; matchMovedFiles decrements newFileCount and
   * deletedFileCount for every pair it turns into a move.
   */
  protected int newFileCount = 0;
  protected int updatedFileCount = 0;
  protected int deletedFileCount = 0;
  protected int movedFileCount = 0;
  protected int unchangedFileCount = 0;
  protected int permissionFileCount = 0;
  /**
   * Directory counters are kept apart from the file counters, so the totals in generate and
   * matchMovedFiles' choice of which list to scan use file counts only.
   */
  protected int deletedDirCount = 0;
  protected int newDirCount = 0;
  protected BackupProfile backupSet;
  protected BackupSetEvent event;
  /**
   * Directories are stored keyed by path, and files keyed by name (lowercased on Windows), the
   * form that findByName is given in the move matchers.
   */
  protected FileListStore newFileList;
  protected FileListStore updatedFileList;
  protected FileListStore deletedFileList;
  protected FileListStore movedFileList;
  protected FileListStore unchangedFileList;
  protected FileListStore permissionFileList;
  /**
   * Shared by the tree walk and the move matchers to trigger System.gc and runFinalization at
   * fixed intervals.
   */
  protected int gcCounter = 0;
  /**
   * Path of the last selected network root that shouldSkipFile skipped; doDeletedFile holds back
   * any deleted directory whose path is a prefix of it. It starts empty, so nothing is held back
   * until a skip happens.
   */
  private String skippedPath = "";
  /**
   * Sum of the sizes of files added as new or updated; deleted, unchanged and permission-only
   * entries add nothing.
   */
  private long totalSize = 0;
  /**
   * Becomes true on the first new or updated file whose name is not "SystemState.bkf".
   */
  private boolean hasUserFile = false;
  private File rootDir;
  private boolean permissionTracking;
  /**
   * Volume root paths, used by isUnderRootPath for prefix tests and by isRootPath for exact
   * matches on Windows.
   */
  private String[] rootPaths;
  private boolean isFileBackup;
  /**
   * Excluded full paths from the backup set, consulted by shouldSkipFile.
   */
  private ArrayList excludedPaths;

  /**
   * The MacUtil helper is created only on fork-capable Mac systems and stays null elsewhere.
   */
  static
  {
    macUtil = null;
    if( isMacForkOs )
    {
        macUtil = new MacUtil();
    }
  }

  /**
   * Fixes the store folder, creates the six stores without opening them, and captures per-backup
   * settings that stay constant for the generator's life.
   */
  public ChangeFileGenerator(BackupProfile backupSet, BackupSetEvent event) throws BackupSetException
  {
    this.backupSet = backupSet;
    this.event = event;

    rootDir = backupSet.getTempDir();

    // Check if working temporary folder is accessible
    if (!backupSet.isAccessible(rootDir))
    {
      // Set temporary folder to system temp folder as a last resort
      rootDir = backupSet.getSystemTempDir();
    }

    // The stores stay closed until start. Their names come from getters, five of which are
    // overridable, so a subclass can give its stores different file names in the same folder.
    newFileList = new FileListStore(rootDir, getNewFileListName(), new FileEntryFactory(), 15);
    updatedFileList = new FileListStore(rootDir, getUpdatedFileListName(), new FileEntryFactory(), 15);
    deletedFileList = new FileListStore(rootDir, getDeletedFileListName(), new FileEntryFactory(), 15);
    movedFileList = new FileListStore(rootDir, getMovedFileListName(), new FileEntryFactory(), 15);
    unchangedFileList = new FileListStore(rootDir, getUnchangedFileListName(), new FileEntryFactory(), 15);
    permissionFileList = new FileListStore(rootDir, getPermissionFileListName(), new FileEntryFactory(), 15);

    rootPaths = RootPathUtil.getVolumeRoots();

    // Permission changes are tracked on every Mac and elsewhere only for permission backups;
    // doUpdatedFile also requires a FILE-type backup before recording them.
    permissionTracking = AppConfig.IS_MAC || backupSet.isPermissionBackup();

    // Gates both the Windows checks in shouldSkipFile and the recording of permission changes.
    isFileBackup = (backupSet.getType().equals("FILE"));

    excludedPaths = backupSet.getExcludedPaths();
  }

  /**
   * Takes effect only if set before generate, because doUpdatedFile reads the flag during the
   * walk.
   */
  public final void setTrackUnchanged(boolean b)
  {
    trackUnchanged = b;
  }

  public String getNewFileListName()
  {
    return "NewFileList";
  }

  public String getUpdatedFileListName()
  {
    return "UpdatedFileList";
  }

  public String getDeletedFileListName()
  {
    return "DeletedFileList";
  }

  public String getMovedFileListName()
  {
    return "MovedFileList";
  }

  public String getUnchangedFileListName()
  {
    return "UnchangedFileList";
  }

  /**
   * Unlike the five getters above, this one is final, so subclasses cannot rename the permission
   * store.
   */
  public final String getPermissionFileListName()
  {
    return "UPdatePermissionFileList";
  }

  /**
   * Opens all six stores. It must run before generate, because the walk and the matchers add
   * entries to the stores and remove them. It is synchronized with stop so the two cannot
   * interleave.
   */
  public final synchronized void start() throws EOFException
  {
    if( debug )
      System.out.println( LogUtil.getLogPrefix() + "[BackupSetChangeFile.start] Start" );

    newFileList.open();
    updatedFileList.open();
    deletedFileList.open();
    movedFileList.open();
    unchangedFileList.open();
    permissionFileList.open();
  }

  /**
   * Closes the stores and sets their fields to null. After this, every iterator getter, size
   * getter and further generate call throws NullPointerException, while the count getters keep
   * working because they read plain ints.
   */
  public final synchronized void stop() throws IOException
  {
    if( debug )
      System.out.println( LogUtil.getLogPrefix() + "[BackupSetChangeFile.start] stop" );

    newFileList.close();
    updatedFileList.close();
    deletedFileList.close();
    movedFileList.close();
    unchangedFileList.close();
    permissionFileList.close();

    newFileList = null;
    updatedFileList = null;
    deletedFileList = null;
    movedFileList = null;
    unchangedFileList = null;
    permissionFileList = null;
  }

  /**
   * Empty here, and generate does not call it.
   */
  public void prepareGenerate(FileTree remoteFileTree, FileTree localFileTree) throws IOException
  {
  }

  /**
   * Runs two passes: the recursive tree walk from the roots, then move matching, which must come
   * second because it pairs entries already placed in the new and deleted lists. Afterwards it
   * logs one total per counter. The permission total is logged only when permissions are tracked,
   * and on Mac it uses the resource-total key.
   */
  public void generate(FileTree remoteFileTree, FileTree localFileTree) throws IOException
  {
    try
    {
      if( debug )
        System.out.println( LogUtil.getLogPrefix() + "[BackupSetChangeFile.generate] Start" );

      event.addListener(listener);

      try
      {
        // The three "getting" messages are logged together because a single walk produces all
        // three lists.
        event.fireLogInfoEvent(resource.getMessage("BS_GETTING_NEW_FILES_LIST"));
        event.fireLogInfoEvent(resource.getMessage("BS_GETTING_UPDATED_FILES_LIST"));
        event.fireLogInfoEvent(resource.getMessage("BS_GETTING_DELETED_FILES_LIST"));

        getChangeFilesList(remoteFileTree, localFileTree, true);

        event.fireLogInfoEvent(resource.getMessage("BS_GOT_NEW_FILES_LIST"));
        event.fireLogInfoEvent(resource.getMessage("BS_GOT_UPDATED_FILES_LIST"));
        event.fireLogInfoEvent(resource.getMessage("BS_GOT_DELETED_FILES_LIST"));

        event.fireLogInfoEvent(resource.getMessage("BS_GETTING_MOVED_FILES_LIST"));
        matchMovedFiles();
        event.fireLogInfoEvent(resource.getMessage("BS_GOT_MOVED_FILES_LIST"));

        // A cancelled run returns without totals, though the finally block still removes the
        // listener.
        if (cancelled)
          return;

        String msg;
        msg = resource.formatMessage("BS_NEW_FILE_TOTAL",
                                      new Integer(newFileCount)
          );
        event.fireLogInfoEvent(msg);

        msg = resource.formatMessage(
          "BS_NEW_DIRECTORY_TOTAL", new Integer(newDirCount));
        event.fireLogInfoEvent(msg);

        msg = resource.formatMessage(
          "BS_UPDATED_FILE_TOTAL", new Integer(updatedFileCount));
        event.fireLogInfoEvent(msg);

        msg = resource.formatMessage(
          "BS_DELETED_FILE_TOTAL", new Integer(deletedFileCount));
        event.fireLogInfoEvent(msg);

        msg = resource.formatMessage(
          "BS_DELETE_DIRECTORY_TOTAL", new Integer(deletedDirCount));
        event.fireLogInfoEvent(msg);

        msg = resource.formatMessage(
          "BS_MOVED_FILE_TOTAL", new Integer(movedFileCount));
        event.fireLogInfoEvent(msg);

        // Same condition as permissionTracking; on Mac the count is logged under the
        // resource-total key instead of the permission-total key.
        if(backupSet.isPermissionBackup() || AppConfig.IS_MAC)
        {
          String key = "BS_UPDATE_PERMISSION_TOTAL";

          if(AppConfig.IS_MAC)
          {
            key = "BS_UPDATE_RESOURCE_TOTAL";
          }

          msg = resource.formatMessage(key, new Integer(permissionFileCount));

          event.fireLogInfoEvent(msg);
        }
      }
      finally
      {
        if( debug )
          System.out.println( LogUtil.getLogPrefix() + "[BackupSetChangeFile.generate] End" );

        event.removeListener(listener);
      }
    }
    catch( IOException e )
    {
      throw e;
    }
  }

  /**
   * Merge-walks one directory level of both trees and hands each entry to doNewFile, doUpdatedFile
   * or doDeletedFile, which recurse into subdirectories. The merge relies on listEntries returning
   * entries in FileEntry.COMPARATOR order. Either tree may be null; the missing side yields an
   * empty list, so its getRoot is never reached. isSourceRoot is passed down unchanged, and
   * generate starts it at true.
   */
  protected final void getChangeFilesList(FileTree remoteTree, FileTree localTree, boolean isSourceRoot)
    throws IOException
  {
    if (cancelled)
      return;

    // Every 64th call across the whole recursion (when the low six bits of the counter are zero)
    // requests garbage collection and finalization; the counter is shared with the move matchers.
    if( ( ++gcCounter & 0x3F ) == 0 )
    {
      System.gc();
      System.runFinalization();
    }

    // Recursive calls for new or deleted directories pass null for one side.
    if (debug)
    {
      String txtPattern =
        "{0} [BackupSetChangeFile.getChangeFilesList] LocalTree=''{1}'' RemoteTree=''{2}''";

      Object[] txtArg =
        new String[]
        {
          LogUtil.getLogPrefix(), localTree == null ? null : localTree.getPath(), remoteTree == null ? null : remoteTree.getPath()};

      System.out.println(MessageFormat.format(txtPattern, txtArg));
    }

    if (localTree != null)
    {
      // Status bar
      String s = resource.formatMessage("BS_LOCAL_BROWSING_DIR",
        localTree.getPath()
        );
      event.fireShowMainWindowStatus(s);
    }
    else if (remoteTree != null)
    {
      // When only the remote side exists, as for a deleted directory, its path is shown under the
      // same browsing message.
      String s = resource.formatMessage("BS_LOCAL_BROWSING_DIR",
        remoteTree.getPath()
        );
      event.fireShowMainWindowStatus(s);
    }

    List localList = new LinkedList();

    if (localTree != null)
    {
      localTree.listEntries(localList);
    }

    List remoteList = new LinkedList();

    if (remoteTree != null)
    {
      remoteTree.listEntries(remoteList);
    }

    // Each side holds at most one pending entry in localEntry or remoteEntry. A null slot means
    // the next entry must be fetched, so an entry that was not consumed in one round is compared
    // again in the next.
    Iterator rit = remoteList.iterator();

    FileEntry remoteEntry = null;
    FileEntry localEntry = null;

    // Runs while a local entry is pending or unread; remote entries left over after the local side
    // runs out are handled by the loop below.
    for (Iterator lit = localList.iterator(); (localEntry != null) || lit.hasNext(); )
    {
      if (cancelled)
      {
        return;
      }

      if (localEntry == null)
      {
        localEntry = (FileEntry) lit.next();
      }

      if (remoteEntry == null)
      {
        if (rit.hasNext())
        {
          remoteEntry = (FileEntry) rit.next();
        }
      }

      if (debug)
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.getChangeFilesList] LocalPath=''{1}'' RemotePath=''{2}''"
          ;

        Object[] txtArg =
          new String[]
          {
            LogUtil.getLogPrefix()
            , localEntry == null ? "null" : localEntry.getPath(), remoteEntry == null ? "null" : remoteEntry.getPath()
          };

        System.out.println(MessageFormat.format(txtPattern, txtArg));
      }

      String localPath = localEntry.getPath();
      long localLastModified = localEntry.getLastModified();

      FileTree lft = new FileTreeLocal(localTree.getRoot(), localPath, localLastModified);

      // The local entry sorts at or after the pending remote one, so it is either the same entry
      // (updated) or the remote entry no longer exists locally (deleted). Example: local a, c and
      // remote b, c: a sorts before b, so a is new; c sorts after b, so b is deleted and c stays
      // pending; then c equals c, so c is updated.
      if ((remoteEntry != null) && (FileEntry.COMPARATOR.compare(localEntry, remoteEntry) >= 0))
      {
        String remotePath = remoteEntry.getPath();
        FileTree rft = new FileTreeLocal(remoteTree.getRoot(), remotePath);

        // Given the outer test, this holds only when the two entries compare equal.
        if ( (localEntry != null) && (FileEntry.COMPARATOR.compare(localEntry, remoteEntry) <= 0))
        {
          // Update
          doUpdatedFile(rft, lft, isSourceRoot, remoteEntry, localEntry);
          localEntry = null;
          remoteEntry = null;
        }
        else
        {
          // Deleted
          doDeletedFile(rft, isSourceRoot, remoteEntry);
          // Only the remote entry is consumed; the local entry stays pending for comparison with
          // the next remote one.
          remoteEntry = null;
        }
      }
      else
      {
        // New
        doNewFile(lft, isSourceRoot, localEntry);

        localEntry = null;
      }
    }

    localList.clear();

    // Remaining remote entries, including one still pending, are deleted
    for ( ; (remoteEntry != null) || rit.hasNext(); )
    {
      // Also reached when localList was empty, as for a remote-only directory passed in by
      // doDeletedFile, which makes every remote entry deleted. This loop does not check cancelled,
      // so the remaining entries of the current directory are still recorded.
      if (remoteEntry == null)
      {
        remoteEntry = (FileEntry) rit.next();
      }

      String remotePath = remoteEntry.getPath();
      FileTree rft = new FileTreeLocal(remoteTree.getRoot(), remotePath);

      doDeletedFile(rft, isSourceRoot, remoteEntry);

      remoteEntry = null;
    }

    remoteList.clear();
  }

  /**
   * Records a remote entry that has no local counterpart. For a directory it first recurses with a
   * remote-only tree, so every descendant is recorded as deleted before the directory itself, and
   * children precede their parent in the list. When isTrackingDirectories is false nothing is
   * recorded, although directories are still walked.
   */
  private final void doDeletedFile(FileTree remoteTree, boolean isSourceRoot, FileEntry remoteEntry) throws IOException
  {
    if( debug )
    {
      String txtPattern =
        "{0} [BackupSetChangeFile.doDeletedFile] Adding deleted file ... Path={1}";

      Object[] txtArg =
        new String[] {LogUtil.getLogPrefix(), remoteEntry.getFullPath() };

      System.out.println( MessageFormat.format( txtPattern, txtArg ) );
    }

    if (remoteEntry.isDirectory())
    {
      String path = remoteEntry.getPath();

      File file = new File(path);

      // A skipped directory is not walked, so none of its contents are reported deleted. This
      // holds only when neither the path nor its parent is the bare two-backslash network prefix.
      if (shouldSkipFile(remoteEntry) && !"\\\\".equals(path) && !"\\\\".equals(
        file.getParent()))
      {
        return;
      }

      getChangeFilesList(new FileTreeLocal(remoteTree.getRoot(), path), null, isSourceRoot);

      if(this.isTrackingDirectories())
      {

        // A subclass reporting the source as missing suppresses the directory entry, but the walk
        // above has already processed its children.
        if(this.isMissingSource(remoteEntry))
        {
          return;
        }

        // Holds back a directory whose path is a string prefix of the last skipped network root,
        // such as that root itself or a parent of it.
        if(!this.skippedPath.startsWith(path))
        {
          if( debug )
          {
            String txtPattern =
              "{0} [BackupSetChangeFile.doDeletedFile] Adding deleted directory ... Path={1}";

            Object[] txtArg =
              new String[] {LogUtil.getLogPrefix(), remoteEntry.getPath() };

            System.out.println( MessageFormat.format( txtPattern, txtArg ) );
          }

          // Directories are keyed by their path, unlike files, which are keyed by name.
          deletedFileList.add( path, remoteEntry.copy() );
          deletedDirCount++;
        }
      }
    }
    else if(this.isTrackingDirectories())
    {
      // The file key is the bare name, lowercased on Windows, which is the same form
      // matchMovedFiles passes to findByName.
      String path = remoteEntry.getPath();
      String id = remoteEntry.getName();
      if (AppConfig.IS_WINDOWS)
      {
        id = id.toLowerCase();
      }

      // A missing source is logged, and the file is not recorded as deleted.
      if(this.isMissingSource(remoteEntry))
      {
        event.fireLogInfoEvent(resource.formatMessage(
          "DB_BACKUP_FILE_DOES_NOT_EXIST",
          remoteEntry.getFullPath()
          ));

        return;
      }

      if(this.shouldSkipFile(remoteEntry))
      {
        return;
      }

      if( debug )
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.doDeletedFile] Adding deleted file ... Path={1}";

        Object[] txtArg =
          new String[] {LogUtil.getLogPrefix(), path };

        System.out.println( MessageFormat.format( txtPattern, txtArg ) );
      }

      deletedFileList.add( id, remoteEntry.copy() );
      deletedFileCount++;
    }
  }

  /**
   * Records a local entry that has no remote counterpart. A directory is recorded before its
   * contents and then walked with a local-only tree, so every descendant is recorded as new. A
   * file also adds its size to totalSize and may set hasUserFile. Unlike doDeletedFile, nothing
   * here is filtered by shouldSkipFile or isTrackingDirectories.
   */
  private final void doNewFile(FileTree localTree, boolean isSourceRoot, FileEntry localEntry) throws IOException
  {
    boolean isDirectory = localEntry.isDirectory();
    String path = localEntry.getPath();

    if (isDirectory)
    {
      long localLastModified = localEntry.getLastModified();
      FileTreeLocal newTree = new FileTreeLocal(localTree.getRoot(), path, localLastModified);

      if( debug )
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.doNewFile] Adding new directory ... ''{1}''";

        Object[] txtArg =
          new String[] {LogUtil.getLogPrefix(), path };

        System.out.println( MessageFormat.format( txtPattern, txtArg ) );
      }

      newFileList.add( path, localEntry.copy() );
      newDirCount++;

      getChangeFilesList(null, newTree, isSourceRoot);
    }
    else
    {
      if( debug )
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.doNewFile] Adding new file ... ''{1}''";

        Object[] txtArg =
          new String[] {LogUtil.getLogPrefix(), path };

        System.out.println( MessageFormat.format( txtPattern, txtArg ) );
      }

      String name = localEntry.getName();
      String id = name;
      // Lowercased on Windows so that the later lookup by name ignores case there.
      if (AppConfig.IS_WINDOWS)
      {
        id = name.toLowerCase();
      }

      newFileList.add( id, localEntry.copy() );
      newFileCount++;

      long fileSize = localEntry.getSize();
      totalSize += fileSize;

      if (!hasUserFile && !"SystemState.bkf".equals(name))
      {
        // hasUserFile: a backup file other than "SystemState.bkf"
        hasUserFile = true;
      }
    }
  }

  /**
   * Handles an entry present in both trees. Directories get a permission check and are always
   * walked further. Files are compared by timestamp and size and go to the updated list, or else
   * to the permission and unchanged lists as applicable.
   */
  private final void doUpdatedFile(FileTree remoteTree, FileTree localTree, boolean isSourceRoot, FileEntry remoteEntry,
                                   FileEntry localEntry)
    throws IOException
  {
    boolean isDirectory = localEntry.isDirectory();
    long localLastModified = localEntry.getLastModified();

    if (isDirectory)
    {
      String localFilePermission = localEntry.getPermission();
      String remoteFilePermission = remoteEntry.getPermission();

      // Because of the short-circuit &&, isEqualPermission runs only when isSamePermission
      // returned true; diff is 1 when either check reports a difference.
      int diff = isSamePermission(localFilePermission, remoteFilePermission, isDirectory) && isEqualPermission(localEntry, remoteEntry) ? 0 : 1;

      if(isFileBackup && permissionTracking && diff != 0)
      {
        if( debug )
        {
          String txtPattern =
            "{0} [BackupSetChangeFile.doUpdatedFile] Updating directory permission ... Old={1} New={2}";

          Object[] txtArg =
            new String[] {LogUtil.getLogPrefix(), remoteFilePermission, localFilePermission };

          System.out.println( MessageFormat.format( txtPattern, txtArg ) );
        }

        // Permission entries are recorded only when isSourceRoot is true. The stored entry is a
        // copy of the remote entry carrying the local permission string, keyed by name.
        if(isSourceRoot)
        {
          FileEntry fileEntry = remoteEntry.copy();

          fileEntry.setPermission(localFilePermission);

          permissionFileList.add(fileEntry.getName(), fileEntry);

          permissionFileCount++;
        }
      }

      String remotePath = remoteEntry.getPath();

      FileTree rft = new FileTreeLocal(remoteTree.getRoot(), remotePath);

      String localPath = localEntry.getPath();

      FileTree lft = new FileTreeLocal(localTree.getRoot(), localPath, localLastModified);

      // The recursion happens whatever the permission result, so a permission change on a
      // directory never hides changes below it.
      getChangeFilesList(rft, lft, isSourceRoot);
    }
    else
    {
      // Not lowercased here, unlike the keys in doNewFile and doDeletedFile.
      String id = localEntry.getName();

      long remoteLastModified = remoteEntry.getLastModified();

      // Any difference in last-modified time or size marks the file as updated; a remote size of
      // zero always matches (see isSameFileSize).
      int diff = (isSameTimestamp(localLastModified, remoteLastModified) && isSameFileSize(localEntry, remoteEntry)) ? 0 : 1;

      if( debug )
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.doUpdatedFile] Checking last modified  ... LocalLastModified={1} RemoteLastModified={2}";

        Object[] txtArg =
          new Object[] {LogUtil.getLogPrefix(), new Long(localLastModified), new Long( remoteLastModified )};

        System.out.println( MessageFormat.format( txtPattern, txtArg ) );
      }

      if( diff != 0 )
      {
        // A network file exactly one hour off (within a second) with the same size counts as unchanged
        if(localEntry.getSourcePath().startsWith("\\\\"))
        {
          // Example: a local time 3,600,500 ms after the remote one gives |3,600,500 − 3,600,000|
          // = 500, which is below 1,000, so with equal sizes the file counts as unchanged. An
          // offset of one hour plus two seconds would not.
          if(Math.abs(Math.abs(localLastModified - remoteLastModified) - 60 * 60 * 1000) < 1 * 1000)
          {
            if(isSameFileSize(localEntry, remoteEntry))
            {
              diff = 0;
            }
          }
        }
      }

      if (diff != 0)
      {
        if( debug )
        {
          String txtPattern =
            "{0} [BackupSetChangeFile.doUpdatedFile] Adding updated file - Path=''{1}'' DeltaBlockSize=''{2}''  NumOfDeltaMade=''{2}'' FullBackupSize=''{3}''";

          Object[] txtArg =
            new Object[] {LogUtil.getLogPrefix(), localEntry.getPath(), new Integer(remoteEntry.getDeltaBlockSize()), new Integer(remoteEntry.getNumOfDeltaMade()), new Long( remoteEntry.getFullBackupSize() )};

          System.out.println( MessageFormat.format( txtPattern, txtArg ) );
        }

        // The remote entry's delta settings, full backup size and file info are written onto the
        // local entry itself before it is copied. The stored updated entry therefore combines the
        // current local data with the previous backup's delta state.
        localEntry.setDeltaBlockSize(remoteEntry.getDeltaBlockSize());
        localEntry.setNumOfDeltaMade(remoteEntry.getNumOfDeltaMade());
        localEntry.setFullBackupSize(remoteEntry.getFullBackupSize());
        localEntry.setFileInfo(remoteEntry.getFileInfo());

        updatedFileList.add( id, localEntry.copy() );
        updatedFileCount++;

        // totalSize counts the whole local size of the updated file.
        totalSize += localEntry.getSize();

        if (!hasUserFile && !"SystemState.bkf".equals(id))
        {
          // hasUserFile: a backup file other than "SystemState.bkf"
          hasUserFile = true;
        }
      }
      else
      {
        // Only files whose timestamp and size match reach this permission check; an updated file
        // is not checked for permission changes.
        String localFilePermission = localEntry.getPermission();

        String remoteFilePermission = remoteEntry.getPermission();

        diff = isSamePermission(localFilePermission, remoteFilePermission, isDirectory) && isEqualPermission(localEntry, remoteEntry) ? 0 : 1;

        if(isFileBackup && permissionTracking && diff != 0)
        {
          if( debug )
          {
            String txtPattern =
              "{0} [BackupSetChangeFile.doUpdatedFile] Adding updated permission file ... Old={1} New={2}";

            Object[] txtArg =
              new Object[] {LogUtil.getLogPrefix(), remoteFilePermission, localFilePermission };

            System.out.println( MessageFormat.format( txtPattern, txtArg ) );
          }

          if(isSourceRoot)
          {
            FileEntry fileEntry = remoteEntry.copy();

            fileEntry.setPermission(localFilePermission);

            permissionFileList.add(fileEntry.getName(), fileEntry);

            permissionFileCount++;
          }
        }

        // Unchanged files are recorded only when requested, whether or not a permission change was
        // recorded above.
        if (trackUnchanged)
        {
            unchangedFileList.add( id, localEntry.copy() );
            unchangedFileCount++;
        }
      }
    }
  }

  /**
   * Hook for subclasses; returning false stops doDeletedFile from recording any deleted file or
   * directory.
   */
  protected boolean isTrackingDirectories()
  {
    return true;
  }

  /**
   * Turns a new/deleted pair into a move when the names match (ignoring case on Windows), the
   * last-modified times are equal, and the new entry's length equals the deleted entry's size. It
   * scans the shorter list and looks up candidates in the other by name, so 3 new and 1,000
   * deleted files need only 3 lookups. The first match wins. The moved entry is a copy of the
   * deleted entry with the new path and permission, and both originals leave their lists with
   * their counters decremented.
   */
  protected final void matchMovedFiles() throws IOException
  {
    FileEntry entry;
    String s;
    long l;

    // When the counts are equal, the deleted list is scanned.
    if (newFileCount < deletedFileCount)
    {
      // There are fewer new files than deleted files; iterate through
      // the new file list to find out if any of them is really a move.

      // Iterate new file list
      Iterator it = newFileList.iterator();

      while( it.hasNext() )
      {
        if( cancelled )
          return;

        // Runs every 128th iteration, using the counter shared with the tree walk.
        if( ( ++gcCounter & 0x7F ) == 0 )
        {
          System.gc();
          System.runFinalization();
        }

        entry = (FileEntry)it.next();

        // Get the path
        s = entry.getPath();

        // Get the file name
        String name = entry.getName();
        // The new entry's length is compared with the deleted entry's size below.
        l = entry.getLength();
        s = name;
        if (AppConfig.IS_WINDOWS)
        {
          s = name.toLowerCase();
        }

        // Get a list of deleted files matching the new file by name
        Iterator it2 = deletedFileList.findByName( s ).iterator();

        while( it2.hasNext() )
        {
          if( cancelled )
            return;

          FileEntry entry2 = (FileEntry)it2.next();

          // Compare with the old file last modified
          if( entry.getLastModified() == entry2.getLastModified() )
          {
            // Matching last modified time

            try
            {
              // getFileInfo is called before getSize. An exception from either is reported as a
              // file-system error, and the candidate is passed over.
              entry2.getFileInfo();

              long sz = entry2.getSize();

              if (sz == l)
              {
                // File size matches too! Suppose this is a move ....
                FileEntry movedEntry = entry2.copy();

                movedEntry.setPath(entry.getPath());
                movedEntry.setPermission(entry.getPermission());

                // The moved entry keeps the deleted entry's stored metadata but takes the new
                // location and permission.
                movedFileList.add(name, movedEntry);
                movedFileCount++;

                deletedFileList.remove(entry2);
                deletedFileCount--;

                newFileList.remove(entry);
                newFileCount--;

                // Stops at the first match, so each scanned entry is paired with at most one entry
                // from the other list.
                break;
              }
            }
            catch (Exception e)
            {
              event.fireFSErrorEvent(e.getMessage());
            }
          }
        }
      }
    }
    else
    {
      // There are no more new files than deleted files; iterate through
      // the deleted file list to find out if any of them is really a move.

      // Iterate delete file list
      Iterator it = deletedFileList.iterator();

      while( it.hasNext() )
      {
        if(cancelled)
          return;

        if((++gcCounter & 0x7F) == 0)
        {
          System.gc();

          System.runFinalization();
        }

        entry = (FileEntry)it.next();

        String name = entry.getName();
        s = name;

        if (AppConfig.IS_WINDOWS)
        {
          s = name.toLowerCase();
        }

        // Get a list of new files matching the deleted file by name
        Iterator it2 = newFileList.findByName( s ).iterator();

        while( it2.hasNext() )
        {
          if( cancelled )
            return;

          FileEntry entry2 = (FileEntry)it2.next();

          // Compare with the new file last modified
          if( entry.getLastModified() == entry2.getLastModified() )
          {
            // Matching last modified time

            s = entry2.getPath();

            l = entry2.getLength();

            try
            {
              // In this branch exceptions are ignored without an error event, unlike the other
              // branch.
              entry.getFileInfo();

              long sz = entry.getSize();

              if(l == sz)
              {
                // File size matches too! Suppose this is a move ....
                FileEntry movedEntry = entry.copy();

                movedEntry.setPath(entry2.getPath());
                movedEntry.setPermission(entry2.getPermission());

                movedFileList.add( name, movedEntry );
                movedFileCount++;

                deletedFileList.remove(entry);
                deletedFileCount--;

                newFileList.remove(entry2);
                newFileCount--;

                break;
              }
            }
            catch (Exception e)
            {
            }
          }
        }
      }
    }
  }

  /**
   * Pairs entries the same way as matchMovedFiles, but after matching name and timestamp it
   * compares CRC32 checksums through isSameContent instead of sizes. An IOException while reading
   * either file is not caught here and ends the whole matching pass. generate does not call this
   * method.
   */
  protected final void matchMovedFilesByContent() throws IOException
  {
    FileEntry entry;
    String s;

    if (newFileCount < deletedFileCount)
    {
      // There are fewer new files than deleted files; iterate through
      // the new file list to find out if any of them is really a move.

      // Iterate new file list
      Iterator it = newFileList.iterator();

      while( it.hasNext() )
      {
        if( cancelled )
          return;

        if( ( ++gcCounter & 0x7F ) == 0 )
        {
          System.gc();
          System.runFinalization();
        }

        entry = (FileEntry)it.next();

        // Get the file name
        String name = entry.getName();
        s = name;
        if (AppConfig.IS_WINDOWS)
        {
          s = name.toLowerCase();
        }

        // Get a list of deleted files matching the new file by name
        Iterator it2 = deletedFileList.findByName( s ).iterator();

        while( it2.hasNext() )
        {
          if( cancelled )
            return;

          FileEntry entry2 = (FileEntry)it2.next();

          // Compare with the old file last modified
          if( entry.getLastModified() == entry2.getLastModified() )
          {
            // Matching last modified time

            if( isSameContent( entry2, entry ) )
            {
              // Content matches!. Suppose this is a move ....

              FileEntry movedEntry = entry2.copy();
              movedEntry.setPermission(entry.getPermission());
              movedEntry.setPath(entry.getPath());

              movedFileList.add( name, movedEntry );
              movedFileCount++;

              deletedFileList.remove( entry2 );
              deletedFileCount--;

              newFileList.remove(entry);
              newFileCount--;

              break;
            }
          }
        }
      }
    }
    else
    {
      // There are no more new files than deleted files; iterate through
      // the deleted file list to find out if any of them is really a move.

      // Iterate delete file list
      Iterator it = deletedFileList.iterator();

      while( it.hasNext() )
      {
        if( cancelled )
          return;

        if( ( ++gcCounter & 0x7F ) == 0 )
        {
          System.gc();
          System.runFinalization();
        }

        entry = (FileEntry)it.next();

        String name = entry.getName();
        s = name;

        if (AppConfig.IS_WINDOWS)
        {
          s = name.toLowerCase();
        }

        // Get a list of new files matching the deleted file by name
        Iterator it2 = newFileList.findByName( s ).iterator();

        while( it2.hasNext() )
        {
          if( cancelled )
            return;

          // As in the other branch, the deleted entry is passed first to isSameContent, so its
          // file is the one that may be read from a zip archive.
          FileEntry entry2 = (FileEntry)it2.next();

          // Compare with the new file last modified
          if( entry.getLastModified() == entry2.getLastModified() )
          {
            // Matching last modified time

            if( isSameContent( entry, entry2 ) )
            {
              // Content matches!. Suppose this is a move ....

              FileEntry movedEntry = entry.copy();
              movedEntry.setPermission(entry2.getPermission());
              movedEntry.setPath(entry2.getPath());

              movedFileList.add( name, movedEntry );
              movedFileCount++;

              deletedFileList.remove( entry );
              deletedFileCount--;

              newFileList.remove( entry2 );
              newFileCount--;

              break;
            }
          }
        }
      }
    }
  }

  protected final boolean isCancelled()
  {
    return cancelled;
  }

  /**
   * On Windows, a path that starts with two backslashes but not the two-backslash, question-mark,
   * backslash prefix is stripped of the leading pair and any trailing backslash. It counts as a
   * root when at most one backslash remains. Example: two backslashes followed by srv\share\
   * become srv\share, with one inner backslash, so it is a root; srv\share\dir is not.
   */
  protected static final boolean isNetworkOrVolumeRoot( String p )
  {
    if( AppConfig.IS_WINDOWS )
    {
      if( p.startsWith( "\\\\" ) && !p.startsWith( "\\\\?\\" ) )
      {
        p = StringUtil.stripTrailing( StringUtil.stripLeading( p, "\\\\" ), "\\" );

        int i = p.indexOf( "\\" );

        if( i == -1 )
        {
          // server only

          return true;
        }
        else
        {
          if( p.indexOf( "\\", i + 1 ) == -1 )
          {
            // server and share

            return true;
          }
        }
      }
    }
    else if( AppConfig.IS_MAC )
    {
      // On Mac, "/" and "/Volumes/" are roots, as is an existing directory directly under
      // /Volumes, such as /Volumes/Disk or /Volumes/Disk/; /Volumes/Disk/Sub is not.
      String volume = "/Volumes/";
      if( "/".equals( p ) || volume.equals( p ) )
      {
        return true;
      }

      String trimmed = StringUtil.stripTrailing(p, "/");

      if(trimmed.startsWith(volume) && trimmed.length() > volume.length() && trimmed.indexOf("/", volume.length() + 1) == -1)
      {
        File vf = new File(p);
        if(vf.isDirectory())
        {
          return true;
        }
      }
    }
    else if( AppConfig.isUnix || isOtherOs )
    {
      return false;
    }

    return false;
  }

  /**
   * Returns true only on Windows when driveType parses as the integer 2 or 6. An empty or
   * non-numeric value gives false, as does every other platform.
   */
  protected static final boolean isRemovableDriveType( String driveType )
  {
    if( AppConfig.IS_WINDOWS )
    {
      if( "".equals( driveType ) )
      {
        return false;
      }
      else
      {
        int i = 0;

        try
        {
          i = Integer.parseInt( driveType );
        }
        catch( Exception e )
        {
          return false;
        }

        if( i != 6 && i != 2 ) // 6 = Ram Disk
        {
          return false;
        }
      }

      return true;
    }

    return false;
  }

  /**
   * The iterators reflect the lists after generate, including move matching, and are usable only
   * between start and stop.
   */
  public final Iterator getNewFileIterator()
  {
    return newFileList.iterator();
  }

  public final Iterator getUpdatedFileIterator()
  {
    return updatedFileList.iterator();
  }

  public final Iterator getDeletedFileIterator()
  {
    return deletedFileList.iterator();
  }

  public final Iterator getMovedFileIterator()
  {
    return movedFileList.iterator();
  }

  public final Iterator getUnchangedFileIterator()
  {
    return unchangedFileList.iterator();
  }

  public final Iterator getPermissionFileIterator()
  {
    return permissionFileList.iterator();
  }

  public final int getDeletedListSize()
  {
    return deletedFileList.size();
  }

  public final int getMovedListSize()
  {
    return movedFileList.size();
  }

  public final int getPermissionListSize()
  {
    return permissionFileList.size();
  }

  /**
   * Returns true when the CRC32 of te2's file equals the CRC32 of te1's file. If te1's file name
   * ends in ".zip", te1 is checksummed over the decompressed bytes of the first zip entry instead.
   * Both files are read fully in 4096-byte chunks, and only the 32-bit checksums are compared, not
   * the bytes themselves.
   */
  private final boolean isSameContent( FileEntry te1, FileEntry te2 ) throws IOException
  {
    int len = 4096;

    byte[] buf = new byte[len];

    Checksum cksum1 = new CRC32();

    Checksum cksum2 = new CRC32();

    InputStream in1 = null;

    InputStream in2 = null;

    int n;

    long t1 = 0;

    long t2 = 0;

    try
    {
      in2 = new CheckedInputStream(new BufferedInputStream(new FileInputStream(te2.getFile()), len), cksum2);

      // The loop body is empty because reading through the CheckedInputStream is what updates the
      // checksum.
      while( ( n = in2.read( buf ) ) != -1 )
      {
      }

      in2.close();

      if (te1.getFile().getName().endsWith(".zip"))
      {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(te1.getFile()), len));

        // Positions the stream at the first entry; only that entry contributes to the checksum.
        zin.getNextEntry();

        in1 = new CheckedInputStream(zin, cksum1);
      }
      else
      {
        in1 = new CheckedInputStream(new BufferedInputStream(new FileInputStream(te1.getFile()), len), cksum1);
      }
      while( ( n = in1.read( buf ) ) != -1 )
      {
      }

      in1.close();
    }
    finally
    {
      if( in1 != null )
      {
        in1.close();
        in1 = null;
      }
      else if( in2 != null )
      {
        in2.close();
        in2 = null;
      }

      in1 = null;
      in2 = null;
    }

    t1 = cksum1.getValue();
    t2 = cksum2.getValue();

    cksum1 = null;
    cksum2 = null;

    if( t1 == t2 )
    {
      return true;
    }

    return false;
  }

  /**
   * The counts are final only after generate; each move has been subtracted from both the new and
   * the deleted counts.
   */
  public final int getNewFileCount()
  {
    return newFileCount;
  }

  public final int getUpdatedFileCount()
  {
    return updatedFileCount;
  }

  public final int getDeletedFileCount()
  {
    return deletedFileCount;
  }

  public final int getMovedFileCount()
  {
    return movedFileCount;
  }

  public final int getPermissionFileCount()
  {
    return permissionFileCount;
  }

  public void prepareGenerateUnused()
  {
  }

  /**
   * Compares two permission strings in one of three modes chosen by configuration: length only,
   * Mac file info, or exact equality. Any exception, such as a null string in length or equality
   * mode, yields false.
   */
  public final boolean isSamePermission( String localFilePermission, String remoteFilePermission, boolean isDirectory )
  {
    if( debug )
    {
      String txtPattern =
        "{0} [BackupSetChangeFile.isSamePermission] LocalPermission={1} RemotePermission={2} Folder={3}";

      Object[] txtArg =
        new Object[] {LogUtil.getLogPrefix(), localFilePermission, remoteFilePermission, new Boolean( isDirectory )};

      System.out.println(MessageFormat.format(txtPattern, txtArg));
    }

    try
    {
      if(AppConfig.COMPARE_PERMISSION_LENGTH)
      {
        // Permissions differing only by an "AI" flag count as the same
        int i = Math.abs(localFilePermission.length() - remoteFilePermission.length());
        // Example: "ABC" and "ABCAI" differ in length by 2 and count as the same, and so do any
        // two strings of equal length, whatever their characters.
        if(i == aiLength || i == 0)
        {
          return true;
        }

        return false;
      }
      else if( isMacForkOs )
      {
        if( debug )
        {
          String txtPattern = "{0} [BackupSetChangeFile.isSamePermission] IS_MAC_FORK_OS=true";

          Object[] txtArg = new Object[] {LogUtil.getLogPrefix()};

          System.out.println( MessageFormat.format( txtPattern, txtArg ) );
        }

        // In Mac mode, a null or empty string on either side counts as a difference.
        if( "".equals( localFilePermission ) || localFilePermission == null || "".equals( remoteFilePermission ) || remoteFilePermission == null )
        {
          return false;
        }

        String s = "INFO=";
        String f = "FORK=";

        int i0 = localFilePermission.indexOf( s );
        int f0 = localFilePermission.indexOf( f );
        if(i0 >= 0 && f0 >= 0)
        {
          // Takes the text between "INFO=" and "FORK=". If FORK= appears before the end of INFO=,
          // the substring call throws and the catch returns false.
          String source = localFilePermission.substring( i0 + s.length(), f0 );

          i0 = remoteFilePermission.indexOf( s );
          f0 = remoteFilePermission.indexOf( f );

          if(i0 >= 0 && f0 >= 0)
          {
            String target = remoteFilePermission.substring( i0 + s.length(), f0 );

            // When the INFO parts differ, control falls through to the final return false.
            if( isFileInfoEqual( source, target, isDirectory ) )
            {
              return true;
            }
          }
          else
          {
            return false;
          }
        }
        else
        {
          return false;
        }
      }
      else
      {
        return localFilePermission.equals( remoteFilePermission );
      }
    }
    catch( Exception e )
    {
      if( debug )
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.isSamePermission] Error! See stack trace below.";

        Object[] txtArg =
          new Object[] {LogUtil.getLogPrefix()};

        System.out.println( MessageFormat.format( txtPattern, txtArg ) );

        e.printStackTrace();
      }

      return false;
    }

    return false;
  }

  /**
   * Decodes both INFO texts with ByteCodec and lets MacUtil compare them; a decoding or comparison
   * failure yields false.
   */
  public final boolean isFileInfoEqual( String source, String target, boolean isDirectory )
  {
    try
    {
      return MacUtil.isInfoEqual(ByteCodec.decode(source), ByteCodec.decode(target), isDirectory);
    }
    catch (Exception e)
    {
      if( debug )
      {
        String txtPattern =
          "{0} [BackupSetChangeFile.isFileInfoEqual] Error! See stack trace below.";

        Object[] txtArg =
          new Object[] {LogUtil.getLogPrefix()};

        System.out.println( MessageFormat.format( txtPattern, txtArg ) );

        e.printStackTrace();
      }

      return false;
    }
  }

  /**
   * Decides whether deletion processing leaves an entry out. Only Windows file backups are
   * checked, and only network or volume roots and removable drives outside the volume roots can be
   * skipped; every other case returns false.
   */
  public final boolean shouldSkipFile(FileEntry entry)
  {
    if( AppConfig.IS_WINDOWS )
    {
      String path = entry.getPath();

      File file = new File(path);

      if(isFileBackup)
      {
        // An entry counts as selected if its path is selected, else if it is included, else if its
        // File is selected, checked in that order.
        boolean selected = backupSet.isPathSelected(path);

        if(!selected)
        {
          selected = backupSet.isIncludedPath(path);

          if(!selected)
          {
            selected = backupSet.isFileSelected(file);
          }
        }

        if(isNetworkOrVolumeRoot(entry.getFullPath()))
        {
          // A selected network or server/share root is skipped with a warning to both the local
          // and server logs; an unselected one is not skipped. When the path or its parent is the
          // bare two-backslash prefix, the warning and the skippedPath update are left out, but
          // the entry is still skipped.
          if(selected)
          {
            if(!"\\\\".equals(path) && !"\\\\".equals(file.getParent()))
            {
              String txt = resource.formatMessage(
                "BS_SKIPPING_EMPTY_NETWORK_DRIVE",
                entry.getFullPath()
                );
              event.fireLogWarnEvent(txt);
              event.fireLogServerWarnEvent(txt);

              this.skippedPath = path;
            }

            return true;
          }
          else
          {
            return false;
          }
        }

        boolean isRemovableDrive = isRemovableDriveType(entry.getDriveType());

        // A removable drive whose full path starts with one of the volume roots is not skipped.
        boolean isSubDir = isUnderRootPath(entry.getFullPath());

        if(isRemovableDrive && !isSubDir)
        {
          if(selected)
          {
            String txt = resource.formatMessage(
              "BS_SKIPPING_EMPTY_REMOVABLE_DRIVE",
              entry.getFullPath()
              );
            event.fireLogWarnEvent(txt);
            event.fireLogServerWarnEvent(txt);

            return true;
          }
        }

        if(excludedPaths.contains(entry.getFullPath()))
        {
          return false;
        }
      }
    }

    return false;
  }

  /**
   * Includes unchanged files and directory entries, so the sum equals the entries held across all
   * six lists after move matching.
   */
  public final int getTotalChangeCount()
  {
    return newFileCount + updatedFileCount + deletedFileCount + movedFileCount + unchangedFileCount + permissionFileCount + deletedDirCount + newDirCount;
  }

  /**
   * Still includes the sizes of new files later reclassified as moves, because matchMovedFiles
   * does not adjust totalSize.
   */
  public final long getTotalSize()
  {
    return totalSize;
  }

  /**
   * Plain string prefix test against each volume root; the first match returns true.
   */
  private final boolean isUnderRootPath(String path)
  {
    for(int i = 0; i < rootPaths.length; i++)
    {
      if(path.startsWith(rootPaths[i]))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Windows requires an exact match with one of the volume roots; every other platform treats only
   * "/" as a root.
   */
  private final boolean isRootPath(String path)
  {
    if(AppConfig.IS_WINDOWS)
    {
      for(int i = 0; i < rootPaths.length; i++)
      {
        if(path.equals(rootPaths[i]))
        {
          return true;
        }
      }

      return false;
    }
    else
    {
      return "/".equals(path);
    }
  }

  /**
   * Second permission check, run only after isSamePermission passes. With security descriptors in
   * use and an "SD=" section found in both strings, an empty local SD part counts as equal, a
   * volume root compares only the text after "SD=", and other paths compare the whole strings.
   * Without security descriptors, fork-capable Macs and root paths always count as equal, and
   * others compare the whole strings.
   */
  private final boolean isEqualPermission(FileEntry localEntry, FileEntry remoteEntry)
  {
    String l = localEntry.getPermission();

    String r = remoteEntry.getPermission();

    if(debug)
    {
      String txtPattern =
        "{0} [BackupSetChangeFile.isEqualPermission] LocalPath=''{1}'' LocalPermission=''{2}'' RemotePath=''{3}'' RemotePermission=''{4}''";

      Object[] txtArg =
        new String[] {LogUtil.getLogPrefix(), localEntry.getFullPath(), l, remoteEntry.getFullPath(), r};

      System.out.println(MessageFormat.format(txtPattern, txtArg));
    }

    if(usesSecurityDescriptor)
    {
      int li = l.indexOf("ATTR=");
      String lattr = "ATTR=";
      li += lattr.length();
      int lsi = l.indexOf("SD=");
      if(li >= 0 && lsi >= 0)
      {
        String lsd = "SD=";
        lsi += lsd.length();

        String ls = l.substring(lsi);

        int ri = r.indexOf("ATTR=");
        String rattr = "ATTR=";
        ri += rattr.length();
        int rsi = r.indexOf("SD=");
        if(ri >= 0 && rsi >= 0)
        {
          String rsd = "SD=";
          rsi += rsd.length();

          String rs = r.substring(rsi);

          // Example: a local string ending right after "SD=" has an empty SD part, so the pair is
          // equal whatever the remote string holds.
          if("".equals(ls))
          {
            return true;
          }
          else // ls is not empty
          {
            if(this.isRootPath(localEntry.getFullPath()))
            {
              return ls.equals(rs);
            }
            else
            {
              return remoteEntry.getPermission().equals(localEntry.getPermission());
            }
          }
        }
        else
        {
          return remoteEntry.getPermission().equals(localEntry.getPermission());
        }


      }
      else
      {
        return remoteEntry.getPermission().equals(localEntry.getPermission());
      }
    }
    else
    {
      // On fork-capable Macs the INFO/FORK comparison in isSamePermission has already decided, so
      // this check passes.
      if( isMacForkOs )
      {
        return true;
      }
      else
      {
        if(this.isRootPath(localEntry.getFullPath()))
        {
          return true;
        }
        else
        {
          return remoteEntry.getPermission().equals(localEntry.getPermission());
        }
      }
    }
  }

  /**
   * A remote size of zero always counts as a match, so local 500 and remote 0 give true; otherwise
   * the sizes must be equal.
   */
  protected boolean isSameFileSize(FileEntry localEntry, FileEntry remoteEntry)
  {
    long l = localEntry.getSize();

    long r = remoteEntry.getSize();

    if( debug )
    {
      String txtPattern =
        "{0} [BackupSetChangeFile.isSameFileSize] LocalPath={1} LocalFileSize={2} RemotePath={3} RemoteFileSize={4}";

      Object[] txtArg =
        new Object[]{LogUtil.getLogPrefix(), localEntry.getFullPath(), new Long( l ), remoteEntry.getFullPath(), new Long( r )};

      System.out.println( MessageFormat.format( txtPattern, txtArg ) );
    }

    // An empty remote file counts as the same size
    if( r == 0 )
    {
      return true;
    }

    return l == r;
  }

  /**
   * Hook for subclasses; returning true makes doDeletedFile skip recording the entry, and for a
   * file it also logs that the backup file does not exist.
   */
  protected boolean isMissingSource(FileEntry fileEntry)
  {
    return false;
  }

  /**
   * Exact millisecond equality; the one-hour tolerance for network files is applied separately in
   * doUpdatedFile.
   */
  protected boolean isSameTimestamp(long localLastModified, long remoteLastModified)
  {
    return localLastModified == remoteLastModified;
  }

}
