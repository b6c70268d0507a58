package unnamed;

/**
 * One page of a BufferedRandomAccessFile: its file offset, the number of valid bytes, the bytes
 * and whether they still have to be written.
 */
public class DataBlock
{
	private long offset;
	/**
	 * Bytes of data past length are not valid contents; length may be smaller than the array.
	 */
	private int length;
	private byte[] data;
	private boolean dirty;

	public DataBlock(long offset, int length, byte[] data, boolean dirty)
	{
		this.offset = offset;
		this.length = length;
		// Stored without copying, so changes made through getData() change this block.
		this.data = data;
		this.dirty = dirty;
	}

	public final long getOffset()
	{
		return offset;
	}

	public final int getLength()
	{
		return length;
	}

	public final void setLength(int length)
	{
		this.length = length;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final boolean isDirty()
	{
		return dirty;
	}

	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
}
