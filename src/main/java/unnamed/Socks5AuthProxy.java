/*
 * An HTTPS client that tunnels through a SOCKS5 proxy, with an optional username and password, and
 * adds TLS to the target (mode S5S).
 */
package unnamed;

import java.net.SocketException;

/**
 * HTTPS client that connects through a socks5 type of proxy.
 */
public class Socks5AuthProxy extends HttpClient {

    public Socks5AuthProxy(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
        super(proxyHost, proxyPort, proxyUser, proxyPassword, 300000, null, null);
    }

    /**
     * Connections are pooled under mode S5S, so a TLS socket is reused only for the same target,
     * proxy and user.
     */
    protected final synchronized PooledSocket connect(String sIP, String sHost, String sPort) throws SocketException {
        PooledSocket pooledSocket = connectionPool.acquire(sIP, sHost, sPort, proxyHost, proxyPort, proxyUser, proxyPassword, "S5S");
        configureSocket(pooledSocket.getSocket());
        return pooledSocket;
    }

    /**
     * The scheme matches the TLS that S5S sockets add.
     */
    protected final String getScheme() {
        return "https://";
    }
}
