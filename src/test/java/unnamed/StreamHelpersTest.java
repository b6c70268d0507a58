/*
 * Checks GzipInputStream, which compresses the stream it reads, and XorDecryptingInputStream,
 * which undoes a per-byte rolling XOR. The compressed output is read back through the JDK's
 * GZIPInputStream or a raw Inflater to prove it is well formed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class StreamHelpersTest
{
    private static byte[] readAll(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An odd buffer size keeps the reads from lining up with any internal block size.
        byte[] buf = new byte[333];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void gzipInputStreamYieldsGzipOfWhatItReads() throws Exception
    {
        byte[] data = new byte[70000];
        new Random(7).nextBytes(data);
        // The repetitive first 30000 bytes let the whole buffer shrink even though the rest is
        // random.
        for (int i = 0; i < 30000; i++)
            data[i] = (byte) (i % 13);
        GzipInputStream gz = new GzipInputStream(new ByteArrayInputStream(data));
        byte[] packed = readAll(gz);
        assertTrue(packed.length < data.length);
        assertEquals(data.length, gz.getBytesRead());
        assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(packed))));
    }

    @Test
    public void gzipInputStreamWithoutGzipReadByteByByteIsTheDeflateData() throws Exception
    {
        byte[] data = "the same words, the same words, the same words".getBytes("UTF-8");
        // With these constructor arguments the output has no gzip header or trailer, which the
        // nowrap Inflater below requires; reading one byte at a time covers the single-byte read
        // path.
        GzipInputStream gz = new GzipInputStream(new ByteArrayInputStream(data), new java.util.zip.CRC32(), true, false);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        int b;
        while ((b = gz.read()) != -1)
            packed.write(b);
        java.util.zip.Inflater inflater = new java.util.zip.Inflater(true);
        inflater.setInput(packed.toByteArray());
        byte[] back = new byte[data.length];
        assertEquals(data.length, inflater.inflate(back));
        assertTrue(inflater.finished());
        assertArrayEquals(data, back);
    }

    @Test
    public void xorStreamDecodesRollingKeyAcrossReadsAndEndsWithMinusOne() throws Exception
    {
        byte[] plain = "<profile user=\"alice\"/>\u00ff".getBytes("ISO-8859-1");
        byte[] coded = new byte[plain.length];
        byte key = (byte) 0xAA;
        for (int i = 0; i < plain.length; i++)
            coded[i] = (byte) (plain[i] ^ key++);
        XorDecryptingInputStream in = new XorDecryptingInputStream(new ByteArrayInputStream(coded));
        assertEquals('<', in.read());
        byte[] rest = readAll(in);
        assertEquals(plain.length - 1, rest.length);
        // A final byte of 0xff must come through as data and must not be mistaken for the end of
        // the stream.
        assertEquals(0xff, rest[rest.length - 1] & 0xff);
        assertEquals(-1, in.read());
    }
}
