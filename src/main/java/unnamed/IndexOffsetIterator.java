/*
 * Reads every timestamp in one index's entry chain into memory when it is constructed, then
 * returns them as Long values in the reverse of chain order. The constructor starts at the index's
 * first entry and follows each entry's count as the next entry offset until it reaches 0, filling
 * long[1024] blocks. This leaves cursor just past the last value stored. hasNext and next then
 * move the cursor backwards through the blocks. Debug lines are printed only when
 * DebugFlags.enabled is set.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class IndexOffsetIterator implements Iterator
{
    /**
     * Each element is a long[1024]; only the last block may be partly filled.
     */
    private ArrayList blocks = new ArrayList(64);
    // cursor[0]: current block index, cursor[1]: position within that block
    private int[] cursor = new int[2];

    public IndexOffsetIterator(StorageContext context, String indexName)
    {
        cursor[0] = 0;
        cursor[1] = 0;
        if (DebugFlags.enabled)
        {
            String msg = new StringBuffer().append(LogUtil.getTimestamp()).
                append("[AFTIndexFile.IndexIterator<init>]").
                append("[").append(StorageContext.getFile(context).getPath()).
                append("]").append("Opening '").
                append(indexName).append("'...").toString();
            System.out.println(msg);
        }
        try
        {
            int indexEntryOffset = StorageContext.getIndexOffset(context, indexName);

            long[] timeBlock = new long[1024];
            blocks.add(timeBlock);
            // Walk the entry chain
            int entryBlock = StorageContext.getBlockTable(context).getFirstEntry(indexEntryOffset);

            // An offset of 0 ends the chain; an empty index leaves cursor at 0,0, so hasNext
            // returns false at once.
            while (entryBlock != 0)
            {
                CountEntry de = StorageContext.readEntry(context, entryBlock);
                // Start a new block when the current one is full
                if (cursor[1] == 1024)
                {
                    if (DebugFlags.enabled)
                    {
                        String msg = new StringBuffer().append(LogUtil.getTimestamp()).
                            append("[AFTIndexFile.IndexIterator<init>]").
                            append("[").append(StorageContext.getFile(context).getPath()).
                            append("]").append("Adding data offset '").append(1 *
                            blocks.size())
                            .
                            append("' to entry list.").toString();
                        System.out.println(msg);
                    }

                    // The cursor moves to slot 0 of the new block; for example, the 1025th
                    // timestamp goes to block 1, slot 0.
                    timeBlock = new long[1024];
                    blocks.add(timeBlock);
                    cursor[0]++;
                    cursor[1] = 0;
                }
                // Read data entry
                timeBlock[cursor[1]++] = CountEntry.getTimestamp(de);
                // next entry
                entryBlock = de.getCount();
            }

        }
        catch (IOException ioe)
        {
            // The constructor declares no checked exceptions, so an IOException is rethrown
            // unchecked, carrying only its message.
            throw new RuntimeException(ioe.getMessage());
        }
        finally
        {
            if (DebugFlags.enabled)
            {
                String msg = new StringBuffer().append(LogUtil.getTimestamp()).
                    append("[AFTIndexFile.IndexIterator<init>]").
                    append("[").append(StorageContext.getFile(context).getPath()).
                    append("]").
                    append("Opened '").append(indexName).append("'.").toString();
                System.out.println(msg);
            }
        }
    }

    public final synchronized boolean hasNext()
    {
        // Once the cursor is back at the start, the blocks are dropped to free memory, and every
        // later call returns false.
        if (cursor[0] == 0 && cursor[1] == 0)
        {
            blocks.clear();
            return false;
        }
        else
        {
            // At a block boundary, the cursor steps back to the end of the previous block; for
            // example, 1,0 becomes 0,1024, and the next call to next returns block 0, slot 1023.
            if (cursor[1] == 0)
            {
                cursor[0]--;
                cursor[1] = 1024;
            }
            return true;
        }
    }

    public final synchronized Object next()
    {
        // Relies on hasNext having run first to fix up a block boundary; with cursor[1] at 0, the
        // read below would use index -1.
        int position = cursor[0];
        long[] block = (long[]) blocks.get(position);

        cursor[1]--;

        return new Long(block[cursor[1]]);
    }

    public final void remove()
    {

    }

    /**
     * Drops the loaded blocks but leaves the cursor where it is.
     */
    public final void reset()
    {
        blocks.clear();
    }
}
