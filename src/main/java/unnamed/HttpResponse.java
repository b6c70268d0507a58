package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The response read from a pooled socket. Until the length or chunking is set it passes every byte
 * through (the header is read that way); then it ends at the content length or the last chunk, and
 * close() hands a keep-alive socket back to the pool once the body is fully read.
 */
public class HttpResponse extends InputStream {
    private Socket socket;
    private BufferedInputStream in;
    private SocketPool pool;
    private boolean chunked = false;
    private boolean keepAlive = false;
    /**
     * -1 means no declared length. remaining then stays -1 and is never counted down.
     */
    private int length = -1;
    private int remaining = -1;
    private boolean done = false;
    private boolean closed = false;

    public HttpResponse(Socket socket, BufferedInputStream in, OutputStream out, SocketPool pool) {
        this.socket = socket;
        this.in = in;
        this.pool = pool;
    }

    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    public void setContentLength(int length) {
        this.length = length;
        this.remaining = length;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getLength() {
        return length;
    }

    public int read() throws IOException {
        if (done) {
            return -1;
        }
        if (chunked && remaining <= 0) {
            // remaining is -1 before the first chunk and 0 at the CRLF that ends each chunk
            if (remaining == 0) {
                readLine();
            }
            String size = readLine();
            int pos = size.indexOf(';');
            // The size is hexadecimal and any extension after ';' is dropped. For example,
            // "1a;x=y" gives 26.
            remaining = Integer.parseInt((pos < 0 ? size : size.substring(0, pos)).trim(), 16);
            if (remaining == 0) {
                // Trailer lines are skipped up to the empty line, so the stream ends exactly after
                // the message.
                while (readLine().length() > 0) {
                }
                done = true;
                return -1;
            }
        } else if (remaining == 0) {
            done = true;
            return -1;
        }
        int b = in.read();
        if (b == -1) {
            if (chunked || remaining > 0) {
                throw new EOFException("[HttpResponse] Connection closed before the end of the body");
            }
            // Without a length or chunking, end of stream is the normal end of the body, but the
            // socket cannot be reused.
            keepAlive = false;
            done = true;
        } else if (remaining > 0) {
            remaining--;
        }
        return b;
    }

    private String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                throw new EOFException("[HttpResponse] Connection closed inside a chunk header");
            }
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    public void close() {
        // Repeated close calls do nothing, so the socket is never returned or released twice.
        if (closed) {
            return;
        }
        closed = true;
        // A socket is reused only after the whole body has been read from a keep-alive connection.
        // Anything else is released as broken.
        if (done && keepAlive) {
            pool.checkIn(socket);
        } else {
            SocketPool.release(pool, socket, true);
        }
    }
}
