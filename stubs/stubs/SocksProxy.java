/*
 * Answers SOCKS4 and SOCKS5 requests on loopback with a thread per client, relaying only to
 * loopback targets.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for a SOCKS4 or SOCKS5 proxy between the update agent and its update server. It takes
 * CONNECT requests on 127.0.0.1 (SOCKS5 asks for username/password when started with them) and
 * relays the connection to the requested address, which must be a loopback address.
 *
 * Start: java -cp target/test-classes stubs.SocksProxy [PORT [USER PASSWORD]]
 */
public class SocksProxy extends Thread {
    private ServerSocket server;
    private String user;
    private String password;

    public SocksProxy(int port, String user, String password) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.user = user;
        this.password = password;
        setDaemon(true);
        start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                final Socket s = server.accept();
                new Thread() {
                    public void run() {
                        serve(s);
                    }
                }.start();
            }
        } catch (IOException e) {
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int version = in.read();
            if (version == 4) {
                // The command byte and user ID are ignored, so every SOCKS4 request is treated as
                // CONNECT, although the protocol also defines BIND.
                in.read();
                int port = in.readUnsignedShort();
                byte[] addr = new byte[4];
                in.readFully(addr);
                while (in.read() > 0) {
                }
                Socket t = open(InetAddress.getByAddress(addr), port);
                out.write(new byte[] {0, (byte) (t == null ? 91 : 90), 0, 0, 0, 0, 0, 0});
                relay(s, t);
            } else if (version == 5) {
                byte[] methods = new byte[in.read()];
                in.readFully(methods);
                int method = user == null ? 0 : 2;
                if (new String(methods, "ISO-8859-1").indexOf(method) < 0) {
                    method = 0xFF;
                }
                out.write(new byte[] {5, (byte) method});
                if (method == 2) {
                    in.read();
                    byte[] u = new byte[in.read()];
                    in.readFully(u);
                    byte[] p = new byte[in.read()];
                    in.readFully(p);
                    if (!user.equals(new String(u)) || !password.equals(new String(p))) {
                        method = 0xFF;
                    }
                    out.write(new byte[] {1, (byte) (method == 2 ? 0 : 1)});
                }
                if (method != 0xFF) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    byte[] addr = new byte[head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.read()];
                    in.readFully(addr);
                    InetAddress address = head[3] == 3 ? InetAddress.getByName(new String(addr)) : InetAddress.getByAddress(addr);
                    Socket t = open(address, in.readUnsignedShort());
                    out.write(new byte[] {5, (byte) (t == null ? 5 : 0), 0, 1, 0, 0, 0, 0, 0, 0});
                    relay(s, t);
                }
            }
        } catch (IOException e) {
        }
        close(s);
    }

    static Socket open(InetAddress address, int port) {
        try {
            return address.isLoopbackAddress() ? new Socket(address, port) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies both ways until either side ends, then closes both.
     */
    static void relay(final Socket a, final Socket b) {
        if (b == null) {
            return;
        }
        new Thread() {
            public void run() {
                copy(b, a);
            }
        }.start();
        copy(a, b);
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
        }
        close(from);
        close(to);
    }

    static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
        }
    }

    public static void main(String[] args) throws Exception {
        SocksProxy proxy = new SocksProxy(args.length > 0 ? Integer.parseInt(args[0]) : 1080, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("SOCKS4/SOCKS5 proxy on 127.0.0.1:" + proxy.getPort());
        proxy.join();
    }
}
