package unnamed;

/**
 * An interface for generalizing IO on the byte level.
 */

public interface ByteStream {
    /**
     * Reads one byte at a time.
     */
    public int read();

    public void flush();

    public void writeByte(byte b);

    /**
     * Writes bytesToWrite bytes from bytes starting at offset.
     */
    public void writeBytes(byte[] bytes, int offset, int bytesToWrite);
}
