package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Despite the name, this stream compresses: reading it yields the wrapped stream's bytes as GZIP
 * output, header first, then deflate data, then trailer.
 */
public class GzipInputStream extends FilterInputStream
{
    /**
     * Buffer used for reading it from stream to be fed into the compressor
     */
    private byte[] inputBuffer = new byte[1024];

    /**
     * Compressor
     */
    private Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);

    /**
     * CRC used for the trailer
     */
    private CRC32 crc;

    /**
     * This flag indicate whether the compressed header has been used, this is used internally
     * to determine how to read the stream, to read from the header stream or to read from the
     * compressed stream
     */
    private boolean headerPending = true;

    /**
     * This flag indicate whether all the contents from the stream has been read and fed
     * into the compressor
     */
    private boolean inputEnded = false;

    /**
     * This flag indicate whether all the data has been served to the caller, that was
     * called through GZipStrem.read(), This is used internally to determine, how to read
     * the stream, to read from the trailer stream or to read from the compressed stream
     */
    private boolean streamEnded = false;

    // contains all what supposedly to be in the GZip header
    private byte [] headerBytes = null;

    // number of bytes that has been dumped from header, this will be used to continue dumping
    private int headerPos = 0;

    // contains all what supposedly to be in the GZip trailer
    private byte [] trailerBytes = null;

    // number of bytes that has been dumped from trail, this will be used to continue dumping
    private int trailerPos = 0;

    // count how many bytes are read from the stream, this will be used in the trailer
    public long bytesRead = 0;

    // specify the name of the entry contained inside of the compressed stream
    private String fileName;

    // specify whether we should process to convert the stream to compressed format
    private boolean gzipEnabled;

    // specify whether we should update the CRC trailer
    private boolean updateCrc;
	
    /**
     * The default constructor
     * 
     * @param in Instance of InputStream to be read
     */
    public GzipInputStream(InputStream in)
    {
        // An empty name is not null, so the header still carries the file-name flag and a single
        // zero terminator.
        this(in, "", true, true);
    }

    /**
    * The constructor for use with more than 1 GZIP InputStream redirection
    */
    public GzipInputStream(InputStream in, CRC32 crc)
    {
        this(in, "", crc, true, true);
    }

    /**
    * The constructor for use with more than 1 GZIP InputStream redirection
    */
    public GzipInputStream(InputStream in, CRC32 crc, boolean updateCrc, boolean gzipEnabled)
    {
        this(in, "", crc, updateCrc, gzipEnabled);
    }

    /**
     * The default constructor
     * 
     * @param in Instance of InputStream to be read
     */
    public GzipInputStream(InputStream in, String name, boolean updateCrc, boolean gzipEnabled)
    {
        this(in, name, new CRC32(), updateCrc, gzipEnabled);
    }

    /**
    * The constructor for use with more than 1 GZIP InputStream redirection
    */
    public GzipInputStream(InputStream in, String name, CRC32 crc, boolean updateCrc, boolean gzipEnabled)
    {
        // Deflater is built with nowrap=true, so the GZIP header and trailer must be written by
        // hand here.
        super(in);
        this.gzipEnabled = gzipEnabled;
        // With gzipEnabled true the CRC is always updated; otherwise updateCrc alone decides.
        this.updateCrc = gzipEnabled ? true : updateCrc;
        fileName = name;
        this.crc = crc;
        // A shared CRC passed in is reset, so the trailer covers only this stream's input.
        crc.reset();
        deflater.reset();
    }

    /**
     * Interface method to read one single byte
     * 
     * @return -1 on end of stream, byte value on other situations
     * @throws IOException
     */
    public final int read() throws IOException
    {
        // fetch a byte and put it in buffer
        byte[] buffer = new byte[1];

        // this might only be 1 or -1
        if (read(buffer, 0, 1) == -1)
        {
            return -1;
        }

        // Masking maps the signed byte to 0..255 so that it is never mistaken for -1.
        return buffer[0] & 0xff;
    }

    /**
     * Inteface method to read multiple bytes
     * 
     * @param buffer Target array to dump the read data
     * @return -1 on end of stream, number of bytes read into buffer on any other situation
     * @throws IOException
     */
    public final int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }
    
    public final long getBytesRead(){
    	return bytesRead;
    }

    /**
     * Close the stream
     */
    public final void close() throws IOException
    {
        // Closes only the wrapped stream; the Deflater is not ended here.
        super.close();
    }

    /**
     * The main I/O method <br>
     * <br>
     * This method will manage to first dump the header, if encountered, this method has never been
     * called before (if the beginOfEntry becomes false, that means encountered). After the header
     * has been dumped, it will dump content from the stream. After all contents has been dumped,
     * if the header bytes has been dumped, and trail bytes, this will only be dumped after the
     * trailer has been dumped, will it ignoring every function call
     * 
     * @param buffer Target array to dump the read data
     * @param off offset inside the array to start dumping data
     * @param len maximum number of bytes that can be dumped
     * @return number of bytes that be dumped
     * @throws IOException
     */
    public final int read(byte[] buffer, int off, int len)
    throws IOException
    {
        // sanity check
        if (off + len > buffer.length)
        {
            throw new IOException("[GZipReadInputStream.read] offset + length > arraysize. off=" + off +
                    "len=" + len + "arraysize=" + buffer.length);
        }

        // count how many bytes that has been dumped (compressed) in this call
        int totalReadBytes = 0;
        // number of bytes dumped per loop in deflator.deflate
        int readBytes = 0;

        // -------------------------------------------------------
        // header
        // -------------------------------------------------------
        if (headerPending)
        {
            // if header us not yet created
            if (headerBytes == null)
            {
                buildHeader();
            }

            // copying header
            int i = 0;
            // The header is served in pieces across calls if len is smaller than it, and no
            // deflate data is mixed into that call.
            while ((i + headerPos) < headerBytes.length && i < len)
            {
                buffer[off + i] = headerBytes[headerPos + i];
                i++;
            }

            // update how much stuff has been dumped
            headerPos += i;

            // finish
            if (headerPos == headerBytes.length)
            {
                headerPending = false;
            }

            // A header call returns without reading input; with gzip disabled the header is
            // empty and the stream is read in this call.
            if (headerBytes.length > 0)
            {
                return Math.min(len, i);
            }
        }

        // -------------------------------------------------------
        // stream
        // -------------------------------------------------------
        if (streamEnded)
        {
            // no stuff left to be read
            return -1;
        }

        // read from deflator directly
        while (true)
        {
            // there are bytes remaining in the deflater, read the from deflator
            if ((readBytes = deflater.deflate(buffer, off, len)) != 0)
            {
                // read
                totalReadBytes += readBytes;

                // perhaps deflater still has some more stuff, we break anyway if
                // there are still space left on the buffer
                if (readBytes > 0 && readBytes < len)
                {
                    // The buffer is only partly filled, so it moves past the data and keeps
                    // deflating until len is used up or input runs out.
                    off += readBytes;
                    len -= readBytes;
                    continue;
                }
                // sweet, the array is full
                else
                {
                    break;
                }
            }
            else if (!inputEnded)
            {
                // Deflater returned 0 because it needs input: up to 1024 more raw bytes are fed,
                // counted, and added to the CRC.
                int inputBytesRead = super.read(inputBuffer, 0, inputBuffer.length);
                if (inputBytesRead > 0)
                {
                    // increase the stream read count
                    bytesRead += inputBytesRead;
                    if (updateCrc)
                    {
                        crc.update(inputBuffer, 0, inputBytesRead);
                    }
                    deflater.setInput(inputBuffer, 0, inputBytesRead);
                    continue;
                }

                // we are supposed to reach here only once
                inputEnded = true;
                // finish() is called once at end of input so the remaining compressed bytes can be
                // drained.
                deflater.finish();
            }
            else
            {
                // end of stream, this will happen on seperate method call
                break;
            }
        }

        // -------------------------------------------------------
        // trailer
        // -------------------------------------------------------
        // nothing read but the trailer is supposed to be dumped
        if (totalReadBytes == 0)
        {
            // if the trailer bytes is null, create the trailer bytes
            if (trailerBytes == null)
            {
                // The trailer is built lazily here, after all input is read, so the CRC and byte
                // count are final.
                buildTrailer();
            }

            // copying trailer
            int i = 0;
            while ((i + trailerPos) < trailerBytes.length && i < len)
            {
                buffer[off + i] = trailerBytes[trailerPos + i];
                i++;
            }

            // update how much stuff has been dumped
            trailerPos += i;

            // finish
            if (trailerPos == trailerBytes.length)
            {
                streamEnded = true;
            }

            // Like the header, the trailer can take several calls; -1 is returned only after it is
            // fully delivered, at once when gzip is disabled and the trailer is empty.
            return trailerBytes.length > 0 ? Math.min(len, i) : -1;
        }

        // # of bytes read is greater than 0, this means we still filling the buffer
        return totalReadBytes;
    }

    /**
     * Builds the 10-byte GZIP header, plus a zero-terminated ISO-8859-1 name when the name is not
     * null; the mtime, extra flags and OS bytes are left at 0.
     */
    private final void buildHeader() throws UnsupportedEncodingException{
        if (!gzipEnabled){
            headerBytes = new byte[0];
            return;
        }
        // build header
        if (fileName == null)
        {
            headerBytes = new byte[10];
            headerBytes[3] = 0;
        }
        else
        {
            // get file name
            byte[] fileNameBytes = fileName.getBytes("ISO8859_1");

            // header followed by the zero-terminated file name
            headerBytes = new byte[10 + fileNameBytes.length + 1];
            headerBytes[3] = 8; // flags: file name present
            System.arraycopy(fileNameBytes, 0, headerBytes, 10, fileNameBytes.length);
            headerBytes[10 + fileNameBytes.length] = 0;
        }

        headerBytes[0] = 31; // magic header
        headerBytes[1] = ((byte) 139); // magic header
        headerBytes[2] = 8; // compression type
        headerBytes[7] = 0; // modification time
        headerBytes[6] = 0;
        headerBytes[5] = 0;
        headerBytes[4] = 0;
        headerBytes[8] = 0; // extra flags
        headerBytes[9] = 0; // os
    }

    /**
     * GZIP trailer: CRC-32 then input size mod 2^32, both little-endian; e.g. 5 GiB read gives
     * size 1 GiB.
     */
    private final void buildTrailer(){
        if (!gzipEnabled){
            trailerBytes = new byte[0];
            return;
        }

        trailerBytes = new byte[8];
        int crcValue = (int) crc.getValue();

        // crc, the following is in little endian format
        trailerBytes[0] = (byte) (crcValue & 0xff);
        trailerBytes[1] = (byte) ((crcValue >> 8) & 0xff);
        trailerBytes[2] = (byte) ((crcValue >> 16) & 0xff);
        trailerBytes[3] = (byte) ((crcValue >> 24) & 0xff);

        // length, the following is in little endian format
        // The int literal 0xffffffff widens to -1L, so this mask keeps all 64 bits; the int cast
        // then keeps the low 32 bits.
        int bytesReadInInt = (int) (bytesRead & 0xffffffff);
        trailerBytes[4] = (byte) (bytesReadInInt & 0xff);
        trailerBytes[5] = (byte) ((bytesReadInInt >> 8) & 0xff);
        trailerBytes[6] = (byte) ((bytesReadInInt >> 16) & 0xff);
        trailerBytes[7] = (byte) ((bytesReadInInt >> 24) & 0xff);
    }
}
