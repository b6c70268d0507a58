package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Mirrors one local folder to a replication receiver. Files renamed since the last run travel
 * first, as a journal log of rename and last-modified entries; the scan then sends new and
 * changed files and deletes what is gone.
 */
public class MirrorScanner extends AbstractFileScanner
{
	private String folder;

	public MirrorScanner(BackupSession session, Logger logger, String folder)
	{
		super(session, logger);
		this.folder = new File(folder).getAbsolutePath();
		// The scan covers only this one absolute folder, with no single files and no exclusions.
		Vector selected = new Vector(1);
		selected.add(this.folder);
		setSelectedPaths(selected);
		setSelectedFiles(new Vector(1));
		setExcludedPaths(new Vector(1));
	}

	/**
	 * The mirror keeps no record of its own: a file the receiver holds counts as changed unless the
	 * scan finds it with the receiver's time and size.
	 */
	protected boolean isFileChanged(String path, long lastModifyTime, long fileSize, long remoteSize)
	{
		return true;
	}

	public final void mirror() throws IOException
	{
		SendHandler sender = getSender();
		// The journal is deleted in the outermost finally, even when connecting or sending fails.
		File journal = File.createTempFile("journal", ".log");
		try
		{
			sender.connect();
			try
			{
				BufferedRandomAccessFile out = new BufferedRandomAccessFile(journal, "rw");
				int count;
				try
				{
					count = writeRenames(folder, out);
				}
				finally
				{
					// Closed before sending, so every buffered entry is in the file.
					out.close();
				}
				// With no renames found, no journal is sent.
				if (count > 0)
					sender.sendFileFromSeq(journal.getPath(), sender.getNextLogSeq());
			}
			finally
			{
				sender.closeGracefully();
			}
		}
		finally
		{
			journal.delete();
		}
		// The scan runs after the sender is closed, whether or not a journal went out, and is
		// skipped if anything above throws.
		run();
	}

	/**
	 * A local file the receiver lacks, with the size and time of a receiver's file that is gone
	 * here, was renamed, where that gone file is the only one of the folder to match it and matches
	 * no other new file.
	 */
	private int writeRenames(String dir, BufferedRandomAccessFile out) throws IOException
	{
		RemoteListEntry remote = new RemoteListEntry(new Vector(), dir, false, 0L, 0L, 0L, false);
		getSender().listRemoteFiles(dir, remote);
		int count = 0;
		Vector added = new Vector();
		File[] local = new File(dir).listFiles();
		for (int i = 0; local != null && i < local.length; i++)
		{
			File file = local[i];
			if (file.isDirectory())
			{
				// A subfolder is searched for renames only when the receiver already has it.
				if (remote.getChild(file.getPath()) != null)
					count += writeRenames(file.getPath(), out);
				continue;
			}
			// A file the receiver lacks by name is a rename candidate.
			if (remote.getChild(file.getName()) == null)
				added.add(file);
		}
		for (int i = 0; i < added.size(); i++)
		{
			File file = (File) added.get(i);
			RemoteListEntry source = null;
			int matches = 0;
			for (Iterator it = remote.children.iterator(); it.hasNext();)
			{
				RemoteListEntry gone = (RemoteListEntry) it.next();
				if (isRenamed(dir, gone, file))
				{
					source = gone;
					matches++;
				}
			}
			// The one matching gone file must also match no other new file. For example, two new
			// copies with the same size and time both stay plain new files.
			for (int j = 0; matches == 1 && j < added.size(); j++)
				if (j != i && isRenamed(dir, source, (File) added.get(j)))
					matches++;
			if (matches != 1)
				continue;
			// Each rename writes two entries: the move from the gone path to the new path, then
			// the new file's time.
			new RenameOperation(0L, 0L, new File(dir, source.name).getPath(), file.getPath()).writeData(out);
			new LastModifiedEntry(0L, 0L, file.getPath(), file.lastModified()).writeData(out);
			count++;
		}
		return count;
	}

	private static boolean isRenamed(String dir, RemoteListEntry gone, File file)
	{
		// The receiver's entry must be relative and absent here, with the same size and a time
		// within 1000 ms either way.
		return gone.relative && !new File(dir, gone.name).exists() && gone.size == file.length()
				&& Math.abs(gone.lastModified - file.lastModified()) <= 1000L;
	}

	public static void main(String[] args) throws IOException
	{
		// Exactly five arguments are required; otherwise the program exits with status 2.
		if (args.length != 5)
		{
			System.err.println("usage: MirrorScanner FOLDER HOST PORT USER PASSWORD");
			System.exit(2);
		}
		// The arguments follow the usage line: folder, host, port, user, password.
		BackupSession session = new BackupSession(args[1], args[2], "", "", null, null, args[3], args[4], new File(args[0]), null);
		MirrorScanner scanner = new MirrorScanner(session, new Logger(System.out), args[0]);
		scanner.mirror();
		System.out.println(scanner.getStatus());
	}
}
