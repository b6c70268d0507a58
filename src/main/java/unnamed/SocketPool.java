/*
 * Hands out sockets for an HTTP client, reusing an idle socket pooled under the same connection
 * key or opening a new one, which may need a proxy handshake first. acquire records each socket it
 * hands out in inUse with its key. checkIn moves a socket back to the idle list of that key, while
 * release only forgets it and may close it. The key leaves out the proxy password.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

/**
 * Keeps idle keep-alive sockets per target and way. The mode names the way: "N" direct, "P" to an
 * HTTP proxy, "S4" and "S5" through a SOCKS proxy; "PS" (HTTP CONNECT), "S4S" and "S5S" add TLS to
 * the target on top of the tunnel.
 */
public class SocketPool {
    /**
     * Connection key mapped to a Vector of idle sockets, the newest at the end.
     */
    private Hashtable idle = new Hashtable();
    /**
     * Each socket handed out, mapped to the key it was acquired under; checkIn uses it to find the
     * right idle list.
     */
    private Hashtable inUse = new Hashtable();

    public PooledSocket acquire(String ip, String host, String port, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, String mode) throws SocketException {
        String key = mode + " " + ip + " " + host + ":" + port + " " + proxyHost + ":" + proxyPort + " " + proxyUser;
        synchronized (this) {
            Vector free = (Vector) idle.get(key);
            // Takes idle sockets from the end of the list and drops closed ones while searching.
            // An empty or missing list falls through to opening a new socket.
            while (free != null && !free.isEmpty()) {
                Socket socket = (Socket) free.remove(free.size() - 1);
                if (!socket.isClosed()) {
                    inUse.put(socket, key);
                    return new PooledSocket(socket, false);
                }
            }
        }
        // Opening happens outside the lock, so a slow proxy handshake does not hold the pool's
        // monitor.
        Socket socket;
        try {
            socket = open(ip, host, Integer.parseInt(port), proxyHost, proxyPort, proxyUser, proxyPassword, mode);
        } catch (SocketException e) {
            throw e;
        } catch (IOException e) {
            // Other I/O errors are rewrapped as SocketException with the original as cause, to fit
            // the declared throws.
            throw (SocketException) new SocketException(e.toString()).initCause(e);
        }
        inUse.put(socket, key);
        // The flag is true for a freshly opened socket and false for one taken from the pool.
        return new PooledSocket(socket, true);
    }

    /**
     * Mode N gets a plain socket to the target. Other modes connect to the proxy and run the
     * handshake their prefix selects; mode P has none and returns the proxy socket as it is. Modes
     * ending in S then layer TLS over the tunnel. On any I/O failure the proxy socket is closed
     * before the error is rethrown.
     */
    private static Socket open(String ip, String host, int port, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, String mode) throws IOException {
        if (mode.equals("N")) {
            return new Socket(ip, port);
        }
        Socket socket = new Socket(proxyHost, Integer.parseInt(proxyPort));
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            // The target's resolved address: 4 bytes for IPv4, 16 for IPv6.
            byte[] addr = InetAddress.getByName(ip).getAddress();
            byte[] reply = new byte[8];
            if (mode.startsWith("S4")) {
                // SOCKS4 CONNECT: version 4, command 1, then the port as high and low byte, the
                // address, and an empty user id ended by 0. Port 443 gives bytes 1 and 187.
                out.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port});
                out.write(addr);
                out.write(0);
                // The second byte of the 8-byte reply is 90 when the request is granted.
                in.readFully(reply);
                if (reply[1] != 90) {
                    throw new SocketException("[SocketPool] SOCKS4 proxy refused " + ip + ":" + port + ", code " + reply[1]);
                }
            } else if (mode.startsWith("S5")) {
                boolean auth = proxyUser != null && proxyUser.length() > 0;
                // The greeting offers method 0 (no authentication), plus method 2
                // (username/password) when a user is set.
                out.write(auth ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
                in.readFully(reply, 0, 2);
                // When the proxy picks method 2, sends the username/password subrequest: version
                // 1, then each field prefixed by its one-byte length. A second reply byte of 0
                // means accepted.
                if (auth && reply[1] == 2) {
                    byte[] user = proxyUser.getBytes();
                    byte[] password = String.valueOf(proxyPassword).getBytes();
                    out.write(1);
                    out.write(user.length);
                    out.write(user);
                    out.write(password.length);
                    out.write(password);
                    in.readFully(reply, 0, 2);
                    if (reply[1] != 0) {
                        throw new SocketException("[SocketPool] SOCKS5 proxy rejected user " + proxyUser);
                    }
                } else if (reply[1] != 0) {
                    throw new SocketException("[SocketPool] SOCKS5 proxy accepts none of the offered methods");
                }
                // CONNECT: version 5, command 1, reserved 0, address type 1 for IPv4 or 4 for
                // IPv6, then the address and the two-byte port.
                out.write(new byte[] {5, 1, 0, (byte) (addr.length == 4 ? 1 : 4)});
                out.write(addr);
                out.write(new byte[] {(byte) (port >> 8), (byte) port});
                // Reads version, status, reserved byte and the bound address type.
                in.readFully(reply, 0, 4);
                if (reply[1] != 0) {
                    throw new SocketException("[SocketPool] SOCKS5 proxy failed to reach " + ip + ":" + port + ", code " + reply[1]);
                }
                // Skips the rest of the reply: the bound address (4 bytes for type 1, 16 for type
                // 4, otherwise a length byte then that many) plus the 2-byte port. After this the
                // stream starts at the tunnelled data.
                in.readFully(new byte[(reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : in.readUnsignedByte()) + 2]);
            } else if (mode.equals("PS")) {
                // Sends an HTTP CONNECT to host:port, with Basic proxy credentials when a user is
                // set.
                out.write(("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n"
                    + (proxyUser != null && proxyUser.length() > 0 ? "Proxy-Authorization: Basic " + Base64.encode((proxyUser + ":" + proxyPassword).getBytes()) + "\r\n" : "")
                    + "\r\n").getBytes());
                StringBuffer sb = new StringBuffer();
                // Reads one byte at a time up to the blank line that ends the headers, so no byte
                // past them is consumed.
                while (sb.length() < 4 || !sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
                    sb.append((char) in.readUnsignedByte());
                }
                // Accepts any HTTP/1.x status line with code 200; otherwise reports the status
                // line.
                if (!sb.toString().matches("(?s)HTTP/1\\.. 200.*")) {
                    throw new SocketException("[SocketPool] HTTP proxy refused CONNECT: " + sb.substring(0, sb.indexOf("\r")));
                }
            }
            if (mode.endsWith("S")) {
                // Wraps the tunnel in TLS to the target host; true makes closing the TLS socket
                // also close the proxy socket.
                return ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
            }
            return socket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * Removes the socket from the in-use map without pooling it and closes it when asked; close
     * errors are ignored. A null socket does nothing.
     */
    public static void release(SocketPool pool, Socket socket, boolean close) {
        if (socket == null) {
            return;
        }
        pool.inUse.remove(socket);
        if (close) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns a socket to the idle list of the key it was acquired under. A socket not recorded as
     * in use, such as one already released, is closed instead of pooled.
     */
    synchronized void checkIn(Socket socket) {
        String key = (String) inUse.remove(socket);
        if (key == null) {
            release(this, socket, true);
            return;
        }
        Vector free = (Vector) idle.get(key);
        if (free == null) {
            free = new Vector();
            idle.put(key, free);
        }
        free.add(socket);
    }
}
