/*
 * Reads and writes framed options on byte streams. Each frame is one code byte, a 4-byte
 * big-endian length and a payload of that length. Reads grow the packet buffer as the data
 * arrives, and each frame is counted into bytesReceived or bytesSent for the statistics strings.
 * Writes that go through a SendHandler can reconnect it once the reconnect timeout has passed.
 * Read and write times, and the reconnect clock, are kept as shared instance state.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

public class RpsHandler implements DebugFlags {

    // constant
    public static final Packet emptyOption = new Packet((byte) 0, new byte[0]);

    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes. The field is static, so all handlers share
     * it.
     */
    protected static long reconnectTimeout = 15 * 60 * 1000;

    // set to interrupt a running read
    protected boolean interrupted = false;

    protected long reconnectElapsed = 0;
    /**
     * Starts at construction, so the first reconnect can happen no sooner than 15 minutes after
     * the handler is created.
     */
    protected long lastReconnect = System.currentTimeMillis();

    protected int type = 0;

    protected boolean autoReconnect = false;

    protected String label = null;

    // Stats
    private long startTime = System.currentTimeMillis();
    private long lastReadTime = startTime + 1;
    private long lastWriteTime = lastReadTime;
    private long bytesReceived = 0L;
    private long bytesSent = 0L;

    private int readInt(InputStream is) throws IOException
    {
        int ch1 = is.read();
        int ch2 = is.read();
        int ch3 = is.read();
        int ch4 = is.read();

        // A -1 from any of the four reads makes the OR equal -1, because -1 has all bits set;
        // every valid byte is in 0..255.
        if ((ch1 | ch2 | ch3 | ch4) == -1)
            throw new EOFException("[RPSHandler.readInt][EOFException] EOS encountered");

        // Big-endian: the bytes 0x00, 0x00, 0x01, 0x02 give 258.
        int iRes = ((((ch1 & 0xff) << 8 | (ch2 & 0xff)) << 8  | (ch3 & 0xff)) << 8 | (ch4 & 0xff));

        bytesReceived += 4;

        return iRes;
    }

    /**
     * Reads one frame into iOpt, storing the payload from iOpt.offset onward, and returns the
     * payload length, or 0 when the length is not positive.
     */
    protected final int readOption(InputStream iIS, Packet iOpt) throws IOException
    {
        // in addition to read option, we also record the lastReadTime
        lastReadTime = System.currentTimeMillis();

        // READ BYTE AND CHECK EOF
        iOpt.code = (byte) iIS.read();
        if (iOpt.code == -1)
            throw new EOFException("[RPSHandler.ReadOption] EOS encountered for opt.byCode!");

        // READ LENGTH
        int iLen = readInt(iIS);

        // NO DATA (LENGTH=0)
        if (iLen <= 0)
        {
            // A zero or negative length is stored as is, with the data left untouched.
            iOpt.length = iLen;
            return 0;
        }

        // Keeps offset + iLen within int range. For example, with offset 10, any iLen above
        // Integer.MAX_VALUE - 10 is rejected.
        if (iLen > Integer.MAX_VALUE - iOpt.offset)
            throw new IOException("[RPSHandler.ReadOption] Invalid option length " + iLen);

        int iEnd = iOpt.offset + iLen;

        int iCount = 0;

        int iLeft = iLen;
        int iOffset = iOpt.offset;

        do
        {
            // Checked before every chunk, so setting the flag stops the read at the next chunk
            // with an RpsException.
            if (interrupted)
                throw new RpsException(Thread.currentThread().getName() + " [RPSHandler.ReadOption] Interrupted!");

            // grow the buffer as the data arrives instead of trusting the announced length up front
            if (iOffset >= iOpt.data.length)
                iOpt.data = growBuffer(iOpt.data, iOffset, iEnd);

            // Each read asks for no more than both the bytes still missing and the free room in
            // the buffer; short reads simply loop.
            iCount = iIS.read(iOpt.data, iOffset, Math.min(iLeft, iOpt.data.length - iOffset));
            if (iCount == -1)
                throw new RpsException(Thread.currentThread().getName() + " [RPSHandler.ReadOption] EOS encountered!");

            iOffset += iCount;
            iLeft -= iCount;

        } while (iLeft != 0);

        iOpt.length = iLen;

        // Adds the code byte and the payload; readInt has already counted the four length bytes.
        bytesReceived += (iLen + 1);

        return iLen;
    }

    private static byte[] growBuffer(byte[] data, int used, int required)
    {
        // Doubles the buffer or adds 64 KiB, whichever is larger, capped at the frame end. With
        // used 100 and required 1000000 this gives 65636; at 65636 it gives 131272.
        long capacity = Math.max((long) used * 2, (long) used + 65536L);
        byte[] grown = new byte[(int) Math.min(capacity, (long) required)];
        // Keeps the bytes already received, including anything before the option's offset.
        System.arraycopy(data, 0, grown, 0, Math.min(used, data.length));
        return grown;
    }
    private void writeInt(OutputStream iOS, int iVal, boolean bFlush) throws IOException
    {
        // Big-endian, as readInt expects: 258 is written as 0, 0, 1, 2.
        iOS.write((iVal >> 8 >> 8 >> 8) & 0xff);
        iOS.write((iVal >> 8 >> 8) & 0xff);
        iOS.write((iVal >> 8) & 0xff);
        iOS.write(iVal & 0xff);

        if (bFlush)
            iOS.flush();

        bytesSent += 4;
    }

    private void writeByte(OutputStream iOS, byte bVal, boolean bFlush) throws IOException
    {
        iOS.write(bVal);

        if (bFlush)
        {
            iOS.flush();
        }

        bytesSent += 1;
    }

    private void writeBytes(OutputStream iOS, byte[] abData, int iOffset, int iLen, boolean bFlush) throws IOException
    {
        if (abData == null){
            abData = new byte[0];
        }
        if (iLen != 0 && iOffset >= abData.length)
        {
            throw new IOException("[RPSHandler.writeBytes][IOException] (iOffset >= abData.length)");
        }
        // The length is clamped to the bytes available. A 10-byte array with offset 4 and iLen 20
        // writes 6 bytes and a length prefix of 6, so the prefix always matches the payload.
        int iDataCount = abData.length - iOffset;
        int iLength = iLen;
        if (iLength > iDataCount){
            iLength = iDataCount;
        }
        writeInt(iOS, iLength, false);
        iOS.write(abData, iOffset, iLength);
        if (bFlush)
        {
            iOS.flush();
        }
        // Counts the payload only; writeInt has already counted the prefix, and writeByte counts
        // the code byte.
        bytesSent += iLength;

    }

    protected final void writeOption(SendHandler sendHdr, Packet opt) throws IOException
    {
        // This path, writeOptionToStream and writeOptionNoHeader all pass status -1, so they never
        // reconnect. Only writeOptionSync passes a status that the caller chooses.
        writeOptionWithHeader(sendHdr, opt, true);
    }

    protected final void writeOptionToStream(OutputStream os, Packet opt) throws IOException
    {
        writeOptionNoHeader(os, opt, true);
    }

    protected final void writeOptionNoHeader(OutputStream stream, Packet opt, boolean supportCaching) throws IOException
    {
        // A null SendHandler makes writeOptionInternal return straight after writing, without the
        // reconnect logic.
        writeOptionInternal(null, stream, opt, supportCaching, (byte) -1);
    }

    protected final void writeOptionWithHeader(SendHandler sendHdr, Packet opt, boolean supportCaching) throws IOException
    {
        if (sendHdr == null){
            throw new RpsException("[RPSHandler.writeOption][RPSException] sendHdr is null");
        }
        OutputStream stream = sendHdr.getOutputStream();
        writeOptionInternal(sendHdr, stream, opt, supportCaching, (byte) -1);
    }

    /**
     * Synchronized on this handler, so concurrent calls through this method write whole frames one
     * after another.
     */
    protected final synchronized void writeOptionSync(SendHandler sendHdr, Packet opt, boolean supportCaching, byte status) throws IOException
    {
        if (sendHdr == null){
            throw new RpsException("[RPSHandler.writeOption][RPSException] sendHdr is null");
        }
        OutputStream stream = sendHdr.getOutputStream();
        writeOptionInternal(sendHdr, stream, opt, supportCaching, status);
    }

    /**
     * supportCaching specifies whether the stream is flushed after writing
     * specify status, for checking whether we should re-connect or not
     */
    protected final void writeOptionInternal(SendHandler sendHdr, OutputStream stream, Packet opt, boolean supportCaching, byte status) throws IOException
    {
        // a simple different track on Receive's lastReadTime
        lastWriteTime = System.currentTimeMillis();

        // The code byte and the length are not flushed on their own; a flush, if any, comes only
        // after the payload.
        writeByte(stream, opt.code, false);

        writeBytes(stream, opt.data, opt.offset, opt.length, supportCaching);

        if (sendHdr == null || !autoReconnect){
            return;
        }

        // reconnect only for status 1 or 2 and once the reconnect timeout has passed
        if (status != 1 &&
                status != 2){
        	return;
        }
        // The elapsed time is kept in a field as well as being used for the decision below.
        reconnectElapsed = System.currentTimeMillis() - lastReconnect;
        if (reconnectElapsed < reconnectTimeout){
        	return;
        }
        // log
        Logger log = sendHdr.getListener();
        if (DebugFlags.enabled && log != null){
            log.debug("[RPSHandler.writeOption]Reconnecting type=" + type);
        }
        // re-connect
        sendHdr.reconnect();
        // Restarts the clock, so after a reconnect at time t the next one can happen only from t +
        // 900000 ms.
        lastReconnect = System.currentTimeMillis();
        // log
        if (DebugFlags.enabled && log != null){
            log.debug("[RPSHandler.writeOption]Finish reconnecting");
        }
    }

    /**
     * Called every 16384 data blocks: gives the other threads a turn.
     */
    protected final void throttleTransfer(BackupSession config, StreamCipher readKeys, StreamCipher writeKeys)
    {
        Thread.yield();
    }

    protected final long getLastReadTime()
    {
        return lastReadTime;
    }

    public final String getReceiveStats()
    {
        String sPattern = "Received {0} byte in {1} sec ({2} byte/sec)";

        // Whole seconds are used: 5000 bytes after 2.9 s gives 2 s and a rate of 2500 byte/sec.
        long totalSecond = (System.currentTimeMillis() - startTime) / 1000;
        // During the first second the rate is reported as 0 instead of dividing by zero.
        String speed = ByteUtil.formatBytes( totalSecond == 0 ? 0 : bytesReceived / totalSecond );
        String totalReceived = ByteUtil.formatBytes(bytesReceived);

        return MessageFormat.format(sPattern, totalReceived, new Long(totalSecond), speed);
    }

    public final String getSendStats()
    {
        String sPattern = "Sent {0} byte in {1} sec ({2} byte/sec)";

        long totalSecond = (System.currentTimeMillis() - startTime) / 1000;
        // Same guard and rounding as in getReceiveStats, applied to bytesSent.
        String speed = ByteUtil.formatBytes( totalSecond == 0 ? 0 : bytesSent / totalSecond );
        String totalSent = ByteUtil.formatBytes(bytesSent);

        return MessageFormat.format(sPattern, totalSent, new Long(totalSecond), speed);
    }

    /**
     * This method encapsulate the logic of cipher file size info.
     */
    protected final void applyFileSizes(FileDescriptorList aFTDList, StreamCipher aCryptor, StreamCipher aLenCryptor) {
        ScheduleSet scheduleSet = aFTDList.getScheduleSet();
        long uncompressed = scheduleSet.getSize((byte) 1);
        // A size of -1 sets the length to 0; any other size is shifted left by 3, which multiplies
        // it by 8, so 1000 becomes 8000.
        if (uncompressed == -1) {
            aCryptor.setLength(0);
        } else {
            aCryptor.setLength(uncompressed << 3);
        }

        long compressed = scheduleSet.getSize((byte) 0);
        if (compressed == -1) {
            aLenCryptor.setLength(0);
        } else {
            // The size for type 0 goes to aLenCryptor, in the same way as the size for type 1 goes
            // to aCryptor.
            aLenCryptor.setLength(compressed << 3);
        }
    }

}
