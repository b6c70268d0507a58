/*
 * Journal entry recording a file rename: it stores a target path beside the base entry's path,
 * adds that target to the serialized data and, on redo, moves the file to it.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class RenameOperation extends JournalEntry
{
	String newPath;

	public RenameOperation(long startPos, long size, String path)
	{
		// The three-argument form sets the target to the literal "NOT_INIT", which readData
		// replaces.
		this(startPos, size, path, "NOT_INIT");
	}

	public RenameOperation(long startPos, long size, String path, String newPath)
	{
		super(startPos, size, path);
		this.newPath = newPath;
	}

	final int dataSize()
	{
		try
		{
			// The 2 covers the length prefix that writeUTF writes, so a 7-byte path such as
			// a/b.txt adds 9.
			return super.dataSize() + 2 + newPath.getBytes("UTF8").length;
		}
		catch (UnsupportedEncodingException e)
		{
			return super.dataSize() + 2 + newPath.getBytes().length;
		}
	}

	final byte typeCode()
	{
		return 3;
	}

	final Object redo(Object resource)
	{
		// With a journal both paths are mapped through toLocalPath; without one they are used as
		// stored.
		String targetA = journal == null ? getFileName() : journal.toLocalPath(getFileName());
		File fileA = new File(targetA);

		String targetB = journal == null ? newPath : journal.toLocalPath(newPath);
		File fileB = new File(targetB);

		// Logging
		if (journal != null)
		{
			journal.log("Renaming file '" + targetA + "' to '" + targetB + "'");
			journal.registerPath(targetA);
			journal.registerPath(targetB);
		}

		// Create the target directory if necessary
		File dirFile = fileB.getParentFile();
		// Missing parent folders of the target are created first, since renameTo does not create
		// them.
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		fileA.renameTo(fileB);

		return null;
	}

	public final void writeData(BufferedRandomAccessFile rFile) throws IOException
	{
		super.writeData(rFile);

		rFile.writeUTF(newPath);
	}

	/**
	 * Reads only newPath and does not call super.readData, unlike writeData, which writes the base fields
	 * first.
	 */
	protected final void readData(BufferedRandomAccessFile rFile) throws EOFException, UnsupportedEncodingException
	{
		newPath = rFile.readUTF();
	}
}
