/*
 * Base class of the replication journal's records. Each record writes a type byte, two longs and a
 * file name, followed by its subclass's own fields. read rebuilds the matching subclass from the
 * same layout: type 3 gives a RenameOperation, type 4 gives a LastModifiedEntry, and any other
 * byte fails the read.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One record of a replication journal: its type, two numbers, the file it is about and the
 * subclass's own data. redo replays it against the journal's folder.
 */
abstract class JournalEntry
{
	protected RedoManager journal;
	private long startPos;
	private long size;
	private String fileName;

	JournalEntry(long startPos, long size, String fName)
	{
		this.startPos = startPos;
		this.size = size;
		this.fileName = fName;
	}

	int dataSize()
	{
		try
		{
			// Sums the type byte, the two longs, the two-byte length that writeUTF puts before the
			// name, and the name's bytes; for "a.log" that is 1+8+8+2+5 = 24.
			return 1 + 8 + 8 + 2 + fileName.getBytes("UTF8").length;
		}
		catch (UnsupportedEncodingException e)
		{
			return 1 + 8 + 8 + 2 + fileName.getBytes().length;
		}
	}

	abstract byte typeCode();

	abstract Object redo(Object object);

	String getFileName()
	{
		return fileName;
	}

	public void writeData(BufferedRandomAccessFile out) throws IOException
	{
		out.writeByte(typeCode());
		out.writeLong(startPos);
		out.writeLong(size);
		out.writeUTF(fileName);
	}

	protected abstract void readData(BufferedRandomAccessFile in) throws EOFException, UnsupportedEncodingException;

	static JournalEntry read(BufferedRandomAccessFile in, RedoManager journal) throws IOException
	{
		byte type = in.readByte();
		long startPos = in.readLong();
		long size = in.readLong();
		String name = in.readUTF();
		// Fields are read in the same order writeData writes them. The journal is attached only
		// after readData, so readData cannot use it.
		JournalEntry entry;
		if (type == 3)
			entry = new RenameOperation(startPos, size, name);
		else if (type == 4)
			entry = new LastModifiedEntry(startPos, size, name);
		else
			throw new IOException("Unknown journal entry type " + type);
		entry.readData(in);
		entry.journal = journal;
		return entry;
	}
}
