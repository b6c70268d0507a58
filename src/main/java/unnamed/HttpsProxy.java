package unnamed;

import java.net.SocketException;

/**
 * HTTPS client that tunnels through an HTTP proxy (CONNECT); user and password are the proxy's.
 */
public class HttpsProxy extends HttpClient {

    public HttpsProxy(String proxyHost, String proxyPort, String user, String password) {
        super(proxyHost, proxyPort, user, password, 300000, null, null);
    }

    /**
     * Synchronized, so one client acquires and configures at most one pooled socket at a time. The
     * pool is given the target together with the proxy and its credentials.
     */
    protected final synchronized PooledSocket connect(String sIP, String sHost, String sPort) throws SocketException {
        PooledSocket pooledSocket = connectionPool.acquire(sIP, sHost, sPort, proxyHost, proxyPort, proxyUser, proxyPassword, "PS");
        configureSocket(pooledSocket.getSocket());
        return pooledSocket;
    }

    protected final String getScheme() {
        return "https://";
    }
}
