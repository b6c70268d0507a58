/*
 * Keeps entries in memory as lists keyed by parent path, turning each added entry into a
 * FileEntryFactory record first. Nothing is read from disk until load, which replaces the whole
 * map with the serialized one. Nothing is written until flush, finish or close, each of which
 * serializes the whole map over the file. open discards the in-memory entries without touching the
 * file.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The entries of a file tree, listed by parent path, kept in the file <dir>/<name> when flushed
 * or closed.
 */
public class FileListStore
{
	private File file;
	private FileEntryFactory factory;
	/**
	 * Maps a parent path to an ArrayList of records; the TreeMap keeps parent paths in sorted
	 * order for iterateAll.
	 */
	private TreeMap entries = new TreeMap();

	public FileListStore(File dir, String name, FileEntryFactory factory, int pageBits) throws TreeException
	{
		// Missing parent folders are created too; a failure is reported as a TreeException.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new TreeException("Cannot create the file list folder " + dir);
		this.file = new File(dir, name);
		this.factory = factory;
	}

	public final void addEntry(String parentPath, FileEntry entry) throws IOException
	{
		ArrayList children = (ArrayList) entries.get(parentPath);
		if (children == null)
		{
			children = new ArrayList();
			entries.put(parentPath, children);
		}
		// Duplicates are kept: adding the same entry twice stores it twice under that parent.
		children.add(factory.newEntry(entry));
	}

	public final Collection getEntries(String parentPath) throws IOException
	{
		ArrayList children = (ArrayList) entries.get(parentPath);
		// Returns a copy, so callers can change it without touching the store; an unknown parent
		// gives an empty list.
		return children == null ? new ArrayList() : new ArrayList(children);
	}

	public final void setEntries(String parentPath, Collection children) throws IOException
	{
		ArrayList records = new ArrayList();
		Iterator it = children.iterator();
		while (it.hasNext())
			records.add(factory.newEntry((FileEntry) it.next()));
		// Replaces any list already stored under this parent rather than merging with it.
		entries.put(parentPath, records);
	}

	public final Iterator iterateEntries(String parentPath)
	{
		ArrayList children = (ArrayList) entries.get(parentPath);
		// Unlike getEntries, this iterates the stored list itself, so the iterator's remove
		// changes the store.
		return children == null ? new ArrayList().iterator() : children.iterator();
	}

	public final Iterator iterateAll()
	{
		ArrayList all = new ArrayList();
		Iterator it = entries.values().iterator();
		// Entries come grouped by parent path in sorted key order, and each group keeps its
		// insertion order.
		while (it.hasNext())
			all.addAll((ArrayList) it.next());
		return all.iterator();
	}

	public final int count()
	{
		int n = 0;
		Iterator it = entries.values().iterator();
		while (it.hasNext())
			n += ((ArrayList) it.next()).size();
		return n;
	}

	public final void add(String key, FileEntry entry) throws IOException
	{
		addEntry(key, entry);
	}

	public final Collection findByName(String key) throws IOException
	{
		return getEntries(key);
	}

	public final Iterator iterator()
	{
		return iterateAll();
	}

	public final int size()
	{
		return count();
	}

	/**
	 * Removes the entry from the list it was added to.
	 */
	public final void remove(FileEntry entry)
	{
		Iterator it = entries.values().iterator();
		while (it.hasNext())
		{
			// Searches the parent lists in key order and removes only the first match.
			if (((ArrayList) it.next()).remove(entry))
				return;
		}
	}

	/**
	 * Starts the store empty; its file is written again on flush or close.
	 */
	public final void open() throws EOFException
	{
		// The file keeps its old contents until the next save overwrites them.
		entries = new TreeMap();
	}

	/**
	 * Reads the entries last written to the store's file; a missing file gives an empty store.
	 */
	public final void load() throws EOFException
	{
		// The reset comes first, so a missing file or a failed read leaves the store empty rather
		// than holding earlier entries.
		entries = new TreeMap();
		if (!file.exists())
			return;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			try
			{
				entries = (TreeMap) in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a class or cast problem, is reported as an EOFException
			// carrying the cause's message.
			throw new EOFException("Cannot read the file list " + file + ": " + e.getMessage());
		}
	}

	public final void flush() throws EOFException
	{
		try
		{
			save();
		}
		catch (IOException e)
		{
			throw new EOFException("Cannot write the file list " + file + ": " + e.getMessage());
		}
	}

	public final void finish() throws IOException
	{
		save();
	}

	public final void close() throws IOException
	{
		save();
	}

	private final void save() throws IOException
	{
		// Each save writes the whole map afresh, replacing the file's previous contents.
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try
		{
			out.writeObject(entries);
		}
		finally
		{
			out.close();
		}
	}
}
