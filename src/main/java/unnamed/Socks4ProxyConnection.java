/*
 * An HTTP client whose connections come from the pool in mode S4, through the given SOCKS4 proxy
 * with no user or password.
 */
package unnamed;

import java.net.SocketException;

/**
 * HttpClient that connects through a socks4 type of proxy.
 */
public class Socks4ProxyConnection extends HttpClient {

    public Socks4ProxyConnection(String proxyHost, String proxyPort) {
        super(proxyHost, proxyPort, null, null, 300000, null, null);
    }

    /**
     * Takes a pooled or new S4 socket for the target, then applies the client's socket settings.
     */
    protected final synchronized PooledSocket connect(String sIP, String sHost, String sPort) throws SocketException {
        PooledSocket pooledSocket = connectionPool.acquire(sIP, sHost, sPort, proxyHost, proxyPort, proxyUser, proxyPassword, "S4");
        configureSocket(pooledSocket.getSocket());
        return pooledSocket;
    }
}
