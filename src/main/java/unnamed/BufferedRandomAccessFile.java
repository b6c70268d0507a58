package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

/**
 * Buffered random access over a file: reads and writes go through one current page of 2^bit bytes,
 * and up to 8 other pages stay in an LRU cache keyed by the hex page offset. Dirty pages reach
 * disk only when evicted, on flush or on close.
 */
public class BufferedRandomAccessFile implements DataOutput, DataInput
{

    private java.io.File file;
    private RandomAccessFile raf;
    private java.lang.String strFileOpenMode;
    private byte[] abBuffer;
    private int iBufferLength;
    private boolean blnIsClosed = false;
    private long lCurrentPosition;
    private long lOffsetBegin;
    private long lActualFileSize;
    /**
     * Clears the low bits of a position to give its page start; with bit 13, position 10000 &
     * ~8191 gives 8192.
     */
    private long lDataBlockMask;
    private int iBufferSize;
    private BlockCache cache = new LruBlockCache(8); // Use LRUCache here
    private DataBlock currentBlock;
    private int iCacheHit = 0;
    private int iCacheMissed = 0;
    private int iCacheRequest = 0;

    /**
     * Debug logs every seek, read and write; info or debug also logs block flushes and cache hit
     * ratios.
     */
    private static final String debugProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.debug");

    private static final boolean debug = "true".equalsIgnoreCase(debugProperty);

    private static final String infoProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.info");

    private static final boolean verbose = (debug || "true".equalsIgnoreCase(infoProperty));

    /**
     * Opens the file with pages of 2^13 bytes.
     */
    public BufferedRandomAccessFile(java.io.File fileToOpen, java.lang.String strFileOpenMode)
    {
        this(fileToOpen, strFileOpenMode, 13);
    }// end BufferedRandomAccessFile Constructor

    /**
     * Constructor that allows the ability to specify the size of each page
     * within this BufferedRandomAccessFile. Each page in this respect refers 
     * to the number bytes read from disk on each disk read.
     * <p>
     * @param strFileToOpen
     *   The name of the file to be opened
     * <p>
     * @param strFileOpenMode
     *   The mode for which the file is to be opened:
     *   <p>
     *   "r" = Read
     *   <br />
     *   "rw" = Read/Write
     * <p>
     * @param iBufferBit
     *   The bit size of each page.
     *   bufferBit = 8 = 256 bytes.
     */
    public BufferedRandomAccessFile(java.lang.String strFileToOpen,
        java.lang.String strFileOpenMode, int iBufferBit)
    {
        this(new File(strFileToOpen), strFileOpenMode, iBufferBit);
    }

    /**
    * Constructor that allows the ability to specify the size of each page
    * within this BufferedRandomAccessFile. Each page in this respect refers 
    * to the number bytes read from disk on each disk read.
    * <p>
    * @param fileToOpen
    *   File object of the file to be opened
    * <p>
    * @param strFileOpenMode
    *   The mode for which the file is to be opened:
    *   <p>
    *   "r" = Read
    *   <br />
    *   "rw" = Read/Write
    * <p>
    * @param iBufferBit
    *   The bit size of each page.
    *   bufferBit = 8 = 256 bytes.
    */
    public BufferedRandomAccessFile(java.io.File fileToOpen,
        java.lang.String strFileOpenMode, int iBufferBit)
    {
        file = fileToOpen;
        this.strFileOpenMode = strFileOpenMode;

        initialize(iBufferBit);

    }// end BufferedRandomAccessFile Constructor

    /**
     * Called by the constructor to initialize all the internal variables.
     */
    private final void initialize(int iBufferBit)
    {
        try
        {
            if (iBufferBit > 0)
            {
                // A bit of 31 or more overflows the int shift, so only small bit sizes give a
                // sensible page size.
                iBufferSize = 1 << iBufferBit;
                lDataBlockMask = ~(iBufferSize - 1);
                abBuffer = new byte[iBufferSize];
            }
            else
            {
                throw new IllegalArgumentException("iBufferBitLength must be greater than zero");

            }

            // make sure the parent folder exists
            String s = FileUtil.getParentPathCrossPlatform(file.getAbsolutePath());
            File f = new File(s);
            if (f != null && !f.exists())
            {
                f.mkdirs();
            }

            raf = new RandomAccessFile(file,
                strFileOpenMode);

            // -1 marks "no page loaded yet" so that the seek below always loads the first page.
            lCurrentPosition = -1L;
            lOffsetBegin = 0L;
            iBufferLength = 0;
            lActualFileSize = file.length();
            cache.clear();
            currentBlock = null;
            iCacheHit = 0;
            iCacheMissed = 0;
            iCacheRequest = 0;

            seek(0L);
        }
        catch (Throwable t)
        {
            // Checked exceptions escape without being declared, so callers see an IOException
            // despite no throws clause.
            throw sneakyThrow(t);
        }

    }// end intialize

    // -------------------------------------------------------------------------
    // DataInput methods
    // -------------------------------------------------------------------------
    public final void readFully(byte abData[])
    throws EOFException
    {
        readFully(abData, 0, abData.length);
    }// end readFully

    public final void readFully(byte abData[], int iOffset, int iLength)
    throws EOFException
    {
        if (read(abData, iOffset, iLength) < iLength)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

    }// end readFully

    /**
     * Seeking clamps to the file length, so fewer bytes than asked may be skipped; the actual
     * count is returned.
     */
    public final int skipBytes(int iBytesToSkip)
    {
        long lBegin = lCurrentPosition;

        seek(lCurrentPosition + iBytesToSkip);

        return (int)(lCurrentPosition - lBegin);

    }// end skipBytes

    public final boolean readBoolean()
    throws EOFException
    {
        byte abData[] = new byte[1];

        int iResult = read(abData, 0, 1);

        if (iResult == -1)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        // Only a stored 1 reads as true; any other nonzero byte reads as false.
        return (abData[0] == 1);

    }// end readBoolean

    public final byte readByte()
    throws EOFException
    {
        byte abData[] = new byte[1];

        int iResult = read(abData, 0, 1);

        if (iResult == -1)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return abData[0];

    }// end readByte

    public final int readUnsignedByte()
    throws EOFException
    {
        byte abData[] = new byte[1];

        int iResult = read(abData, 0, 1);

        if (iResult == -1)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return abData[0] & 0xff;

    }// end readUnsignedByte

    public final short readShort()
    throws EOFException
    {
        byte abData[] = new byte[2];

        int iResult = read(abData, 0, abData.length);

        if (iResult < abData.length)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return (short)((abData[0] & 0xff) << 8 | (abData[1] & 0xff) << 0);

    }// end readShort

    public final int readUnsignedShort()
    throws EOFException
    {
        byte abData[] = new byte[2];

        int iResult = read(abData, 0, abData.length);

        if (iResult < abData.length)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return ((abData[0] & 0xff) << 8 | (abData[1] & 0xff) << 0);

    }// end readUnsignedShort

    public final char readChar()
    throws EOFException
    {
        byte abData[] = new byte[2];

        int iResult = read(abData, 0, abData.length);

        if (iResult < abData.length)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return (char)((abData[0] & 0xff) << 8 | (abData[1] & 0xff) << 0);

    }// end readChar

    public final int readInt()
    throws EOFException
    {
        byte abData[] = new byte[4];

        int iResult = read(abData, 0, abData.length);

        if (iResult < abData.length)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return ((abData[0] & 0xff) << 24 | (abData[1] & 0xff) << 16
            | (abData[2] & 0xff) << 8 | (abData[3] & 0xff) << 0);

    }// end readInt

    public final long readLong()
    throws EOFException
    {
        byte abData[] = new byte[8];

        int iResult = read(abData, 0, abData.length);

        if (iResult < abData.length)
        {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] "
                + file.getAbsolutePath());

        }

        return ((long)(abData[0] & 0xff) << 56 | (long)(abData[1] & 0xff) << 48
            | (long)(abData[2] & 0xff) << 40 | (long)(abData[3] & 0xff) << 32
            | (long)(abData[4] & 0xff) << 24 | (long)(abData[5] & 0xff) << 16
            | (long)(abData[6] & 0xff) << 8 | (long)(abData[7] & 0xff) << 0);

    }// end readLong

    public final float readFloat()
    throws EOFException
    {
        return Float.intBitsToFloat(readInt());

    }// end readFloat

    public final double readDouble()
    throws EOFException
    {
        return Double.longBitsToDouble(readLong());

    }// end readDouble

    public final java.lang.String readLine()
    {
        StringBuffer sbReturnString = new StringBuffer();

        int iAsciiValue = -1;

        boolean blnStop = false;

        while (!blnStop)
        {
            // Each byte becomes one char, so this reads Latin-1 style lines, not UTF-8.
            switch (iAsciiValue = readRawByte())
            {
                case -1 :
                case '\n' :
                    blnStop = true;
                    break;

                // A lone CR ends the line too; a following byte that is not LF is put back by
                // seeking to where it started.
                case '\r' :
                    blnStop = true;

                    long cur = getFilePointer();
                    if ((readRawByte()) != '\n')
                    {
                        seek(cur);
                    }
                    break;

                default :
                    sbReturnString.append((char)iAsciiValue);
                    break;

            }// end switch

        }// end while

        // Null only at end of file with nothing read; an empty line before end of file returns "".
        if (iAsciiValue == -1 && sbReturnString.length() == 0)
        {
            return null;

        }

        return sbReturnString.toString();

    }// end readLine

    public final java.lang.String readUTF()
    throws EOFException, UnsupportedEncodingException
    {
        // The length is stored as an unsigned 16-bit value; readShort sign-extends it, so
        // negatives are lifted back into 32768..65535.
        int iLength = readShort();

        if (iLength == 0)
        {
            return "";
        }

        if (iLength < 0)
            iLength = 65536 + iLength;

        byte[] abData = new byte[iLength];

        // A string cut short by the end of the file is an EOFException.
        readFully(abData, 0, iLength);

        return new String(abData, "UTF8");

    }// end readUTF

    // -------------------------------------------------------------------------
    // DataOutput methods
    // -------------------------------------------------------------------------
    public final void write(int iValue)
    {
        byte abData[] =
            {
                (byte)iValue
            };

        write(abData, 0, abData.length);

    }// end write

    public final void write(byte abData[])
    {
        write(abData, 0, abData.length);

    }// end write

    public final void writeByte(int iValue)
    {
        byte abData[] =
            {
                (byte)iValue
            };

        write(abData, 0, abData.length);

    }// end writeByte

    public final void writeBoolean(boolean blnValue)
    {
        byte abData[] =
            {
                (blnValue ? (byte)1 : (byte)0)
            };

        write(abData, 0, abData.length);

    }// end writeBoolean

    public final void writeShort(int iValue)
    {
        byte abData[] =
            {
                (byte)((iValue >>> 8) & 0xff), (byte)((iValue >>> 0) & 0xff)
            };

        write(abData, 0, abData.length);

    }// end writeShort

    public final void writeChar(int iValue)
    {
        byte abData[] =
            {
                (byte)((iValue >>> 8) & 0xff), (byte)((iValue >>> 0) & 0xff)
            };

        write(abData, 0, abData.length);

    }// end writeChar

    public final void writeInt(int iValue)
    {
        byte abData[] =
            {
                (byte)((iValue >>> 24) & 0xff), (byte)((iValue >>> 16) & 0xff),
                (byte)((iValue >>> 8) & 0xff), (byte)((iValue >>> 0) & 0xff)
            };

        write(abData, 0, abData.length);

    }// end writeInt

    public final void writeLong(long lValue)
    {
        byte abData[] =
            {
                (byte)((lValue >>> 56) & 0xff), (byte)((lValue >>> 48) & 0xff),
                (byte)((lValue >>> 40) & 0xff), (byte)((lValue >>> 32) & 0xff),
                (byte)((lValue >>> 24) & 0xff), (byte)((lValue >>> 16) & 0xff),
                (byte)((lValue >>> 8) & 0xff), (byte)((lValue >>> 0) & 0xff)
            };

        write(abData, 0, abData.length);

    }// end writeLong

    public final void writeFloat(float fValue)
    {
        writeInt(Float.floatToIntBits(fValue));

    }// end writeFloat

    public final void writeDouble(double dValue)
    {
        writeLong(Double.doubleToLongBits(dValue));

    }// end writeDouble

    /**
     * This writes a length-prefixed UTF-8 string like writeUTF, not one low byte per char.
     */
    public final void writeBytes(java.lang.String strValue)
    throws java.io.IOException
    {
        writeUTF(strValue);

    }// end writeBytes

    public final void writeChars(java.lang.String strValue)
    {
        int iLength = strValue.length();

        int iNewLength = iLength * 2;

        byte abData[] = new byte[iNewLength];

        char acData[] = new char[iLength];

        strValue.getChars(0, iLength, acData, 0);

        int iByteIndex = 0;

        for (int iCharIndex = 0; iCharIndex < iLength; iCharIndex++)
        {
            abData[iByteIndex++] = (byte)(acData[iCharIndex] >>> 8);
            abData[iByteIndex++] = (byte)(acData[iCharIndex] >>> 0);

        }// end for

        write(abData, 0, iNewLength);

    }// end writeChars

    public final void writeUTF(java.lang.String strValue)
    throws java.io.IOException
    {
        // Null and the empty string both write a zero length and read back as "".
        if (strValue != null && !"".equals(strValue))
        {
            byte[] abData = strValue.getBytes("UTF8");

            // The 2-byte length prefix caps the encoded size at 65535 bytes.
            if (abData.length <= 65535)
            {
                writeShort(abData.length);

                write(abData);

            }
            else
            {
                // the length is stored in 2 bytes only
                throw new IOException(
                    "[BufferedRandomAccessFile.writeUTF] String length " +
                    abData.length + " (greater than " + 65535 +
                    ") not supported. String='" + strValue + "'");

            }
        }
        else
        {
            writeShort(0);
        }

    }// end writeUTF

    // -------------------------------------------------------------------------
    // BufferedRandomAccessFile methods
    // -------------------------------------------------------------------------
    /**
     * Reads the next byte of data from the file. The value byte is
     * returned as an <code>int</code> in the range <code>0</code> to
     * <code>255</code>. If no byte is available because the end of the file
     * has been reached, the value <code>-1</code> is returned.
     *
     * @return     the next byte of data, or <code>-1</code> if the end of the
     *             file is reached.
     */
    public final int readRawByte()
    {
        byte abData[] = new byte[1];
        if (read(abData, 0, 1) == -1)
        {
            return -1;
        }
        // Adding 256 maps a signed byte to 0..255, as -1 becomes 255.
        if (abData[0] < 0)
        {
            return 256 + abData[0];
        }
        else
        {
            return abData[0];
        }

    }// end readRawByte

    /**
     * Sets the file-pointer offset, measured from the beginning of this file, 
     * at which the next read or write occurs. An offset beyond the end of the
     * file is reduced to the current file length.
     *
     * @param      lPos   the offset position, measured in bytes from the
     *                          beginning of the file, at which to set the file
     *                          pointer.
     */
    public final void seek(long lPos)
    {
        if (debug)
        {
            StringBuffer sbLogMessage = new StringBuffer();

            sbLogMessage.append(LogUtil.getLogPrefix())
                .append("[BufferedRandomAccessFile.seek]")
                .append(" Seeking ")
                .append("'")
                .append(file.getName())
                .append("'")
                .append(" to lPos=")
                .append(lPos);

            System.out.println(sbLogMessage);

        }

        // The first seek only records the position and loads its page; it skips the clamp to file
        // size.
        if (lCurrentPosition == -1L)
        {
            lCurrentPosition = lPos;

            loadBlock();

            return;

        }

        if (lPos == lCurrentPosition)
            return;

        // Positions past the end are clamped, so a file cannot be grown by seeking beyond it.
        if (lPos > lActualFileSize)
            lPos = lActualFileSize;

        long lBufferEnd = lOffsetBegin + iBufferSize;

        // Inside the current page only the position moves; otherwise the page is swapped for the
        // one holding lPos.
        if (lOffsetBegin <= lPos && lPos < lBufferEnd)
        {
            lCurrentPosition = lPos;
        }
        else
        {
            lCurrentPosition = lPos;

            loadBlock();

        }

    }// end seek

    /**
     * Reads up to <code>iLength</code> bytes of data from this file into an
     * array of bytes.
     * <p>
     * @param abData The buffer into which the data is read.
     * <p>
     * @param iOffset The start offset of the data.
     * <p>
     * @param iLength The maximum number of bytes to read.
     * <p>
     * @return The total number of bytes read into the buffer,
     * or <code>-1</code> if there is no more data because the end of
     * the file has been reached.
     */
    public final int read(byte[] abData, int iOffset, int iLength)
    {
        // A zero or negative length returns 0, not -1, even at end of file.
        if (iLength <= 0)
            return 0;

        int iBufferOffset = (int)(lCurrentPosition - lOffsetBegin);

        int iFreeSizeInBuffer = iBufferLength - iBufferOffset;

        if (debug)
        {
            StringBuffer sbLogMessage = new StringBuffer();

            sbLogMessage.append(LogUtil.getLogPrefix())
                .append("[BufferedRandomAccessFile.read]")
                .append(" Reading ")
                .append("'")
                .append(file.getName())
                .append("'")
                .append(" lCurrent=")
                .append(lCurrentPosition)
                .append(" off=")
                .append(iOffset)
                .append(" len=")
                .append(iLength);

            System.out.println(sbLogMessage);

        }

        // Checked after computing the offsets but before any page load.
        if (lCurrentPosition >= lActualFileSize)
        {
            return -1;
        }

        // Once the current page is fully read, the next one is loaded; the offset and free size
        // computed above are not recomputed.
        if (iFreeSizeInBuffer == 0)
        {
            loadBlock();

        }

        if (iLength <= iFreeSizeInBuffer)
        {
            System.arraycopy(abBuffer, iBufferOffset, abData, iOffset, iLength);
            lCurrentPosition += iLength;

            return iLength;

        }
        else
        {
            System.arraycopy(abBuffer, iBufferOffset, abData, iOffset,
                iFreeSizeInBuffer);

            lCurrentPosition += iFreeSizeInBuffer;

            // The rest is read by recursion across page boundaries; hitting end of file there
            // still counts the bytes copied so far.
            int iBytesRead = read(abData, iOffset + iFreeSizeInBuffer,
                iLength - iFreeSizeInBuffer);

            if (iBytesRead == -1)
            {
                return iFreeSizeInBuffer;

            }

            return iFreeSizeInBuffer + iBytesRead;

        }

    }// end read

    /**
     * Writes up to <code>iLength</code> bytes from the given array into this
     * file through the internal buffer.
     * <p>
     * @param abData The buffer from which the data is written.
     * <p>
     * @param iOffset The start offset of the data.
     * <p>
     * @param iLength The maximum number of bytes to write.
     * <p>
     */
    public final void write(byte[] abData, int iOffset, int iLength)
    {
        if (iLength <= 0)
            return;

        // Trims the length so it never reads past the end of the source array.
        iLength = Math.min(abData.length - iOffset, iLength);

        int iBufferOffset = (int)(lCurrentPosition - lOffsetBegin);

        int iFreeSizeInBuffer = iBufferSize - iBufferOffset;

        // At a page boundary the next page is loaded and the offsets are recomputed against it.
        if (iFreeSizeInBuffer == 0)
        {
            loadBlock();

            iBufferOffset = (int)(lCurrentPosition - lOffsetBegin);

            iFreeSizeInBuffer = iBufferSize - iBufferOffset;

        }

        if (debug)
        {
            StringBuffer sbLogMessage = new StringBuffer();

            sbLogMessage.append(LogUtil.getLogPrefix())
                .append("[BufferedRandomAccessFile.write]")
                .append(" Writing ")
                .append("'")
                .append(file.getName())
                .append("'")
                .append(" [abData] off=")
                .append(iOffset)
                .append(" len=")
                .append(iLength)
                .append(", [abBuffer] off=")
                .append(iBufferOffset)
                .append(" FreeSizeInBuffer=")
                .append(iFreeSizeInBuffer);

            System.out.println(sbLogMessage);

        }

        if (iLength <= iFreeSizeInBuffer)
        {
            System.arraycopy(abData, iOffset, abBuffer, iBufferOffset, iLength);
            lCurrentPosition += iLength;
            // The page is marked dirty so it is written back when evicted or flushed.
            currentBlock.setDirty(true);

        }
        else
        {
            System.arraycopy(abData, iOffset, abBuffer, iBufferOffset,
                iFreeSizeInBuffer);

            currentBlock.setDirty(true);

            // A page filled to its end has its whole size as valid length before the rest spills
            // into the next page.
            iBufferLength = iBufferSize;
            lCurrentPosition += iFreeSizeInBuffer;

            write(abData, iOffset + iFreeSizeInBuffer,
                iLength - iFreeSizeInBuffer);

        }

        // Writing past the end grows the logical file size and the valid length of the page.
        lActualFileSize = Math.max(lActualFileSize, lCurrentPosition);
        iBufferLength = Math.max(iBufferLength,
            (int)(lCurrentPosition - lOffsetBegin));

        if (lCurrentPosition > lActualFileSize)
        {
            lActualFileSize = lCurrentPosition;

        }

    }// end write

    /**
     * Writes a dirty page's valid bytes at its file offset and clears its dirty flag; clean or
     * null pages are skipped.
     */
    private final void flushBlock(DataBlock db)
    throws IOException
    {
        if (db == null || !db.isDirty())
            return;

        int length = db.getLength();
        if (length > 0)
        {
            byte[] data = db.getData();
            long lIndex = db.getOffset();
            if (BufferedRandomAccessFile.verbose)
            {
                StringBuffer sbLogMessage = new StringBuffer();

                sbLogMessage.append(LogUtil.getLogPrefix())
                    .append("[BufferedRandomAccessFile.flushBuffer]")
                    .append(" Flushing buffer to disk for ")
                    .append("'")
                    .append(file.getName())
                    .append("'")
                    .append(" at ")
                    .append(lIndex)
                    .append(" Length=")
                    .append(length);

                System.out.println(sbLogMessage);

            }
            // The seek is skipped when the underlying pointer is already in place, as after
            // consecutive page writes.
            if (raf.getFilePointer() != lIndex)
            {
                raf.seek(lIndex);
            }
            raf.write(data, 0, length);
        }
        // Cleared even when the length is zero so empty pages are not revisited.
        db.setDirty(false); // clear dirty block flag

    }// end flushBlock

    /**
     * Parks the current page in the cache, flushing any page the cache evicts, then makes the page
     * holding lCurrentPosition current: from the cache, as a new empty page at end of file, or
     * read from disk.
     */
    private final void loadBlock()
    {
        try
        {
            if (currentBlock != null)
            {
                // set the previous buffer's length for future use
                currentBlock.setLength(iBufferLength);

                String key = Long.toHexString(currentBlock.getOffset());

                Map.Entry evictedEntry = cache.put(key, currentBlock);

                if (evictedEntry != null)
                {
                    flushBlock((DataBlock)evictedEntry.getValue());
                }
            }

            lOffsetBegin = lCurrentPosition & lDataBlockMask;

            // search the cache first
            String key = Long.toHexString(lOffsetBegin);

            DataBlock db = (DataBlock)cache.get(key);

            if (db != null)
            {

                if (BufferedRandomAccessFile.verbose)
                {
                    // Hit and miss counters only move while verbose logging is on.
                    iCacheHit++;
                    iCacheRequest++;

                    StringBuffer sbLogMessage = new StringBuffer();

                    sbLogMessage.append(LogUtil.getLogPrefix())
                        .append("[BufferedRandomAccessFile.loadBuffer][")
                        .append(file.getName())
                        .append("]")
                        .append(" Found from cache.")
                        .append(" HitRatio=")
                        .append((iCacheHit * 100) / iCacheRequest)
                        .append("%")
                        .append(" (")
                        .append(iCacheHit)
                        .append("/")
                        .append(iCacheRequest)
                        .append(")")
                        .append(" Offset=")
                        .append(lOffsetBegin)
                        .append(" Length=")
                        .append(db.getLength());

                    System.out.println(sbLogMessage);

                }
                currentBlock = db;
                abBuffer = db.getData();
                iBufferLength = db.getLength();

            }
            else if (lActualFileSize == lOffsetBegin)
            {

                abBuffer = new byte[iBufferSize];

                iBufferLength = 0;
                currentBlock = new DataBlock(lOffsetBegin, iBufferLength, abBuffer, false);

            }
            else
            {

                abBuffer = new byte[iBufferSize];

                raf.seek(lOffsetBegin);
                // A short read at the tail of the file gives a length below the page size.
                iBufferLength = raf.read(abBuffer);

                if (BufferedRandomAccessFile.verbose)
                {
                    iCacheRequest++;
                    iCacheMissed++;

                    StringBuffer sbLogMessage = new StringBuffer();

                    sbLogMessage.append(LogUtil.getLogPrefix())
                        .append("[BufferedRandomAccessFile.loadBuffer][")
                        .append(file.getName())
                        .append("]")
                        .append(" Cache missed.")
                        .append(" MissedRatio=")
                        .append((iCacheMissed * 100) / iCacheRequest)
                        .append("%")
                        .append(" (")
                        .append(iCacheMissed)
                        .append("/")
                        .append(iCacheRequest)
                        .append(")")
                        .append(" Loading from disk... at '")
                        .append(lOffsetBegin)
                        .append("'")
                        .append(" Length=")
                        .append(iBufferLength);

                    System.out.println(sbLogMessage);

                }
                currentBlock = new DataBlock(lOffsetBegin, iBufferLength, abBuffer, false);

            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }

    }// end loadBlock

    /**
     * Returns the current offset in this file.
     *
     * @return     the offset from the beginning of the file, in bytes,
     *             at which the next read or write occurs.
     */
    public final long getFilePointer()
    {
        return lCurrentPosition;

    }// end getFilePointer

    /**
     * Closes this random access file stream
     * <p>
     * This method closes the file and releases any system resources
     * associated with the stream to the system.
     * <p>
     */
    public final void close()
    {
        try
        {
            // A second close does nothing, so the file is flushed and closed only once.
            if (blnIsClosed)
                return;

            try
            {
                flush();
            }
            finally
            {
                raf.close();
            }

            blnIsClosed = true;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }

    }// end close

    /**
     * Flushes the data from the internal buffer to disk
     * <p>
     */
    public final void flush() throws IOException
    {

        // The current page is not in the cache, so its length is saved and it is flushed on its
        // own before the cached pages.
        currentBlock.setLength(iBufferLength);

        flushBlock(currentBlock);

        // Pages are written only to the RandomAccessFile; no sync to the device is done here.
        for (CacheEntry ce : (Set<CacheEntry>) cache.entrySet())
        {
            flushBlock((DataBlock)ce.getValue());
        }

    }// end flush

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;

    }// end sneakyThrow

}
