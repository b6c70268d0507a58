package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Journal entry that renames a file and records the new path after the base entry's fields.
 */
class RenameOperation extends JournalEntry
{
	String newPath;

	public RenameOperation(long id, long timestamp, String path)
	{
		this(id, timestamp, path, "NOT_INIT");
	}

	public RenameOperation(long id, long timestamp, String path, String newPath)
	{
		super(id, timestamp, path);
		this.newPath = newPath;
	}

	/**
	 * The 2 bytes are the length prefix written by writeUTF; for example "a/b" gives 2 + 3 = 5
	 * bytes.
	 */
	final int getSize()
	{
		try
		{
			return super.getSize() + 2 + newPath.getBytes("UTF8").length;
		}
		catch (UnsupportedEncodingException e)
		{
			return super.getSize() + 2 + newPath.getBytes().length;
		}
	}

	final byte getType()
	{
		return 3;
	}

	/**
	 * Creates missing parent directories of the target first; the result of renameTo is not
	 * checked.
	 */
	final Object apply(Object resource)
	{
		String targetA = context == null ? getPath() : context.resolvePath(getPath());
		File fileA = new File(targetA);

		String targetB = context == null ? newPath : context.resolvePath(newPath);
		File fileB = new File(targetB);

		// Logging
		context.log("Renaming file '" + targetA + "' to '" + targetB + "'");
		context.registerPath(targetA);
		context.registerPath(targetB);

		// Create the target directory if necessary
		File dirFile = fileB.getParentFile();
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		fileA.renameTo(fileB);

		return null;
	}

	public final void write(BufferedRandomAccessFile rFile) throws IOException
	{
		super.write(rFile);

		rFile.writeUTF(newPath);
	}

	/**
	 * Reads only newPath and does not call super.read, unlike write, which writes the base fields
	 * first.
	 */
	protected final void read(BufferedRandomAccessFile rFile) throws EOFException, UnsupportedEncodingException
	{
		newPath = rFile.readUTF();
	}
}
