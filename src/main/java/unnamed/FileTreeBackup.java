/*
 * Builds an in-memory tree of the files under a backup set's working folder as seen at a given
 * backup time. backupFiles creates a root tree, records the folder's absolute path and walks the
 * folder with scanDirectory. scanDirectory adds a child tree for each subdirectory and hands files
 * to addFileEntry, and entry names are paths relative to that recorded root. Missing or unreadable
 * items are reported as warnings to both the local and the server log instead of stopping the
 * walk.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileTreeBackup extends FileTreeLocal
{
	private static ObcRes resources = ResourceRegistry.getResources();
	private TimedFileName scanner = new TimedFileName();
	private String rootPath;
	private ResourceRegistry context;

	/**
	 * Constructor of creating a PC FileTree.
	 * @param theList FileListStore.
	 */
	public FileTreeBackup(FileListStore theList, ResourceRegistry registry)
	{
		this(theList, "", registry);
	}

	/**
	 * Constructor of creating a PC FileTree.
	 * @param theList FileListStore.
	 * @param aName String. Name of the FileTree.
	 */
	public FileTreeBackup(FileListStore theList, String aName, ResourceRegistry registry)
	{
		super(theList, aName);
		context = registry;
	}

	/**
	 * Builds a tree of the files in the working directory of the backup set.
	 * @param profile BackupProfile.
	 */
	public final FileTreeBackup backupFiles(BackupProfile profile, BackupSetEvent event, long timeMillis) throws IOException
	{
		// Reset for every run; the scan methods check it before each item, so once it is set no
		// further entries are added.
		cancelled = false;
		event.addListener(backupListener);
		try
		{
			// The returned tree is a new root sharing this tree's store, not this object.
			FileTreeBackup root = new FileTreeBackup(getTree(), "ROOT", context);

			File folder = new File(profile.getWorkingDir(), profile.getId());
			scanner.rollForward(folder, timeMillis, true);

			// Must be set before scanning, because every relative name is cut from an absolute
			// path using its length.
			rootPath = folder.getAbsolutePath();

			scanDirectory(folder, root, profile, event, timeMillis);

			return root;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			// Runs on success and on failure, so the listener never stays attached to the event
			// after the call.
			event.removeListener(backupListener);
		}
	}

	/**
	 * Recursive scan files in a directory and add them into the tree.
	 * @param aFolder File. Absolute path.
	 * @param aTree fileTree.
	 */
	private final void scanDirectory(File aFolder, FileTree aTree, BackupProfile setting, BackupSetEvent event, long backupMilli) throws IOException
	{
		if (cancelled)
		{
			return;
		}

		String fullPath = aFolder.getAbsolutePath();

		if (!aFolder.exists())
		{
			String warningMsg = resources.formatMessage("BS_FILE_DOES_NOT_EXIST", fullPath);

			event.fireLogWarnEvent(warningMsg);
			event.fireLogServerWarnEvent(warningMsg);
			return;
		}

		// A plain file reaches addFileEntry here; anything that is neither a file nor a directory
		// is skipped silently.
		if (aFolder.isFile())
		{
			addFileEntry(aFolder, aTree, setting, event);
			return;
		}
		else if (aFolder.isDirectory())
		{
			if (!aFolder.canRead())
			{
				String warningMsg = resources.formatMessage("BS_ACCESS_DENIED", aFolder.getAbsolutePath());
				event.fireLogWarnEvent(warningMsg);
				event.fireLogServerWarnEvent(warningMsg);
				return;
			}
		}
		else
		{
			return;
		}

		Collection files = scanner.listFiles(aFolder, backupMilli);
		// Entries are visited in FileEntry.COMPARATOR order, and the cast requires listFiles to
		// return a List.
		Collections.sort((List)files, FileEntry.COMPARATOR);
		for (Iterator iter = files.iterator(); iter.hasNext(); )
		{
			TimedFile timedFile = (TimedFile)iter.next();
			File theFile = timedFile.getFile();

			if (theFile.isFile())
			{
				scanDirectory(theFile, aTree, setting, event, backupMilli);
			}
			else if (theFile.isDirectory())
			{
				String name = theFile.getAbsolutePath();
				// Drops the root and its separator: root C:\w\s1 and folder C:\w\s1\a\b give a\b
				// before normalizing.
				name = name.substring(rootPath.length() + 1);
				name = normalizeWindowsPath(name);

				FileTreeBackup newTree = new FileTreeBackup(getTree(), name, context);
				aTree.addDir(newTree);
				scanDirectory(theFile, newTree, setting, event, backupMilli);
			}
		}
	}

	/**
	 * Adds an entry for a given file to the tree.
	 * @param aFile File. Absolute path.
	 */
	private final void addFileEntry(File aFile, FileTree aTree, BackupProfile setting, BackupSetEvent event) throws IOException
	{
		if (cancelled)
		{
			return;
		}

		String fullPath = aFile.getAbsolutePath();

		String theFileName = scanner.parseFileName(fullPath).getFileName();
		if (!aFile.exists() || !aFile.isFile())
		{
			event.fireLogWarnEvent("File expected");
		}

		if (!aFile.canRead())
		{
			event.fireLogWarnEvent(resources.formatMessage("BS_ACCESS_DENIED", theFileName));
			event.fireLogServerWarnEvent(resources.formatMessage("BS_ACCESS_DENIED", theFileName));
			return;
		}

		// Files ending in .nsf, in any letter case, are skipped with a warning unless the settings
		// enable them.
		if (!context.getSettings().isLotusNotesEnabled() && theFileName.toLowerCase().endsWith(".nsf"))
		{
			String filePath = theFileName.substring(rootPath.length() + 1);
			filePath = normalizeWindowsPath(filePath);

			event.fireLogWarnEvent(resources.formatMessage("BS_LOTUS_NOTES_NOT_ENABLED", filePath));
			event.fireLogServerWarnEvent(resources.formatMessage("BS_LOTUS_NOTES_NOT_ENABLED", filePath));
			return;
		}

		String filePath = theFileName.substring(rootPath.length() + 1);
		filePath = normalizeWindowsPath(filePath);

		LocalFileEntry theEntry = new LocalFileEntry(aFile, filePath);
		aTree.addFile(theEntry);
	}
}
