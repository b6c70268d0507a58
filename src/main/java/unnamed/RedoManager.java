/*
 * queueFile parses a whole log into entries, deletes the file and queues the entries, starting a
 * worker thread when none is alive. run takes one log at a time, redoes its entries, applies the
 * times given to setCachedLastModified, then clears the cache and times. The queue and stopping
 * flag are read and changed under this object's lock.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The journal of a replication receiver: the entries of each received log file are replayed in
 * order, on their own thread, against the account's folder. Times of the files a log moved are
 * set once that log is done. A failed replay leaves a message for the sender.
 */
public class RedoManager implements Runnable
{
	private ServerContext server;
	private Logger logger;
	private Vector queue = new Vector();
	private Hashtable cache = new Hashtable();
	private Hashtable times = new Hashtable();
	private String message = "";
	private Thread thread = null;
	/**
	 * Checked only between logs, so a stop lets the current log finish.
	 */
	private boolean stopping = false;

	public RedoManager(ServerContext server, Logger logger)
	{
		this.server = server;
		this.logger = logger;
	}

	public synchronized String getPendingMessage()
	{
		return message;
	}

	public synchronized void setMessage(String message)
	{
		this.message = message;
	}

	public void queueFile(File file)
	{
		Vector entries = new Vector();
		BufferedRandomAccessFile in = new BufferedRandomAccessFile(file, "r");
		try
		{
			long end = file.length();
			// Reading stops at the file's length; an entry that fails to read leaves the file in
			// place and queues nothing from it.
			while (in.getFilePointer() < end)
				entries.add(JournalEntry.read(in, this));
		}
		catch (IOException e)
		{
			setMessage("[RedoManager] Log file '" + file.getName() + "' is unreadable: " + e.getMessage());
			logger.error(getPendingMessage());
			return;
		}
		finally
		{
			in.close();
		}
		file.delete();
		synchronized (this)
		{
			queue.add(entries);
			if (!isRunning())
			{
				// Cleared so an earlier stop does not end the new thread before its first log.
				stopping = false;
				thread = new Thread(this, "Redo-" + server.getServerName());
				thread.start();
			}
		}
	}

	public synchronized boolean isRunning()
	{
		return thread != null && thread.isAlive();
	}

	public synchronized void stop()
	{
		stopping = true;
	}

	public synchronized boolean isStopped()
	{
		return !isRunning();
	}

	public void run()
	{
		for (;;)
		{
			Vector entries;
			synchronized (this)
			{
				if (stopping || queue.isEmpty())
					return;
				entries = (Vector) queue.remove(0);
			}
			try
			{
				for (int i = 0; i < entries.size(); i++)
					((JournalEntry) entries.get(i)).redo(null);
				// Times are set only after every entry of the log has run, so writes by later
				// entries of the same log come before them.
				for (Enumeration e = times.keys(); e.hasMoreElements();)
				{
					String path = (String) e.nextElement();
					new File(path).setLastModified(((Long) times.get(path)).longValue());
				}
			}
			catch (RuntimeException e)
			{
				setMessage("[RedoManager] Redo failed: " + e.getMessage());
				logger.error(getPendingMessage());
			}
			cache.clear();
			times.clear();
		}
	}

	String toLocalPath(String path)
	{
		File base = new File(server.getBaseDir(), "files").getAbsoluteFile();
		File file = new File(base, ListParser.convert(path)).toPath().normalize().toFile();
		// After normalizing, a path whose .. steps climb above <baseDir>/files no longer starts
		// with that folder and is refused.
		if (!file.toPath().startsWith(base.toPath().normalize()))
			throw new SecurityException("[RedoManager] Path '" + path + "' is outside of the replication folder");
		return file.getPath();
	}

	void log(String text)
	{
		logger.info(text);
	}

	Object getCachedFile(String path)
	{
		return cache.get(path);
	}

	void setCachedLastModified(String path, long lastModified)
	{
		times.put(path, new Long(lastModified));
	}

	void registerPath(String path)
	{
		cache.put(path, new File(path));
	}
}
