package unnamed;

import java.net.SocketException;

/**
 * HttpClient that connects through a socks5 type of proxy.
 */
public class Socks5ProxyConnection extends HttpClient {

	public Socks5ProxyConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		this(proxyHost, proxyPort, proxyUser, proxyPassword, 300000, null, null);
	}

	public Socks5ProxyConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword, final int
		 DEFAULT_SOCKET_TIMEOUT, String h, String p) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword, DEFAULT_SOCKET_TIMEOUT, h, p);
	}

	protected final synchronized PooledSocket connect(String h, String p, String requestURILine) throws
	 SocketException {
		final PooledSocket pooledSocket = connectionPool.acquire(h, p, requestURILine,
					 proxyHost, proxyPort, proxyUser, proxyPassword, "S5");
		configureSocket(pooledSocket.getSocket());
		return pooledSocket;
	}
}
