package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * An index file: pages of 32768 entries (PageIndex), entry n at page n / 32768, slot n % 32768.
 * An index's head entry points to the first entry of its chain; each entry's count points to the
 * next one, 0 ends the chain.
 */
class StorageContext
{
	private File file;
	private Hashtable indexes;

	public StorageContext(File file, Hashtable indexes)
	{
		this.file = file;
		this.indexes = indexes;
	}

	static File getFile(StorageContext context)
	{
		return context.file;
	}

	static int getIndexOffset(StorageContext context, String indexName) throws IOException
	{
		// An unknown index name gives IOException, never null.
		Integer offset = (Integer) context.indexes.get(indexName);
		if (offset == null)
			throw new IOException("No index '" + indexName + "' in " + context.file.getPath());
		return offset.intValue();
	}

	/**
	 * Returns the same context; the block table lives in this same file.
	 */
	static StorageContext getBlockTable(StorageContext context)
	{
		return context;
	}

	final int getFirstEntry(int headEntry) throws IOException
	{
		return readEntry(this, headEntry).getCount();
	}

	static CountEntry readEntry(StorageContext context, int entry) throws IOException
	{
		// A missing file fails before anything is opened.
		if (!context.file.isFile())
			throw new IOException("Missing index file " + context.file.getPath());
		// The file is opened and closed again for every single entry read.
		BufferedRandomAccessFile in = new BufferedRandomAccessFile(context.file, "r");
		try
		{
			// Each entry is 12 bytes; entry 32770 is page 1, slot 2, at 393216 + 24 = 393240. The
			// long cast keeps pages from 5462 up from overflowing int.
			in.seek((long) (entry >> 15) * 32768 * 12 + (entry & 0x7FFF) * 12);
			int count = in.readInt();
			// High word then low; the mask stops the low word sign-extending, so high 1 and low -1
			// give 0x1FFFFFFFF.
			long timestamp = ((long) in.readInt() << 32) | (in.readInt() & 0xFFFFFFFFL);
			return new CountEntry(context, entry, count, timestamp);
		}
		finally
		{
			in.close();
		}
	}
}
