package unnamed;

// Holds 32768 index entries of 3 ints each, which are written to a file as a block.

class PageIndex
{
    private int iSegmentIndex;
    private int[][] entries;
    private final StorageContext storageContext;

    public PageIndex(StorageContext storageContext, int iSegmentIndex)
    {
        this.storageContext = storageContext;
        entries = new int[32768][3];
        this.iSegmentIndex = iSegmentIndex;

        // init values to 0
        for (int i = 0; i < entries.length; i++)
        {
            for (int j = 0; j < entries[i].length; j++)
            {
                entries[i][j] = 0;

            }
        }
    }

    /**
     * Writes 32768 * 3 ints of 4 bytes each, that is 393216 bytes, in entry order.
     */
    public final void writeTo(BufferedRandomAccessFile brafLogFile)
    {
        for (int i = 0; i < entries.length; i++)
        {
            for (int j = 0; j < entries[i].length; j++)
            {
                brafLogFile.writeInt(entries[i][j]);

            }
        }
    }

    /**
     * Stores the count and the timestamp (split into its high and low int)
     * of the given index entry.
     */
    public final void setEntry(int iIndex, int iCount, long timestamp)
    {
        entries[iIndex][0] = iCount;
        // The timestamp is split into its high and low 32 bits so it fits two int slots.
        entries[iIndex][1] = (int)(0xFFFFFFFFL & (timestamp >> 32));
        entries[iIndex][2] = (int)(0xFFFFFFFFL & timestamp);

    }

    /**
     * Retrieves the specified index entry, returned as CountEntry object.
     * 
     * @param i index number, only 0 to 32767 is acceptable
     * @return CountEntry object
     */
    public final CountEntry getEntry(int i)
    {
        // Each entry maps to 4096 bytes and each segment shifts by its 32768 entries, over a base
        // of 2097168.
        int offset = 2097168 + (i << 12) + (iSegmentIndex << 27);

        int iCount = entries[i][0];
        // The low half is masked so its sign bit does not spill into the high half.
        long timestamp = ((long)entries[i][1] << 32) | (entries[i][2] & 0xFFFFFFFFL);

        return new CountEntry(storageContext, offset, iCount, timestamp);
    }
}
