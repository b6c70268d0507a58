/*
 * Checks two parts of HttpClient: its IP alias table under concurrent adds and lookups, and
 * reading responses over one kept-alive connection. The second test's server thread accepts a
 * single socket and then closes the listener. The second request can therefore succeed only if the
 * client reuses the first connection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class HttpClientTest
{
    private static String read(InputStream in) throws Exception
    {
        // ISO-8859-1 maps each byte to exactly one char, so the body text mirrors the bytes
        // received.
        String s = new String(in.readAllBytes(), "ISO-8859-1");
        in.close();
        return s;
    }

    @Test
    public void aliasesAreLookedUpWhileAnotherThreadAddsThem() throws Exception
    {
        final HttpClient client = new HttpClient();
        final Exception[] failure = new Exception[1];
        Thread adder = new Thread() {
            public void run() {
                try {
                    // 20000 adds of the same name keep the table changing while the main thread
                    // looks up names. Any exception is stored in failure so the main thread can
                    // check it.
                    for (int i = 0; i < 20000; i++)
                        client.addIpAlias("localhost");
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        adder.start();
        // A lookup of an absent name must keep returning null, without throwing, while adds are
        // under way.
        while (adder.isAlive())
            assertNull(client.findIpAlias("elsewhere"));
        assertNull(failure[0]);
        assertEquals("localhost", client.findIpAlias("localhost").getHostName());
    }

    @Test
    public void readsAChunkedBodyThenReusesTheKeptAliveSocket() throws Exception
    {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The first body is chunked and carries a chunk extension ";x=1". Chunks of 5 and 6 bytes
        // give "hello" and " world", and the 0 chunk ends the body. The second body is sized by
        // Content-Length 3.
        final String[] responses = {"HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5;x=1\r\nhello\r\n6\r\n world\r\n0\r\n\r\n",
            "HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nabc"};
        new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    // Closing the listener right after the first accept means no second connection
                    // can be opened.
                    server.close();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                    OutputStream out = s.getOutputStream();
                    for (int i = 0; i < responses.length; i++) {
                        // Skips one request's header lines up to the blank line, then sends the
                        // matching response.
                        while (in.readLine().length() > 0) {
                        }
                        out.write(responses[i].getBytes("ISO-8859-1"));
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        HttpClient client = new HttpClient();
        String port = "" + server.getLocalPort();
        assertEquals("hello world", read(client.get("127.0.0.1", port, "/a", null)));
        // Only possible over the socket kept from the first call, since the listener is already
        // closed.
        assertEquals("abc", read(client.get("127.0.0.1", port, "/b", null)));
    }
}
