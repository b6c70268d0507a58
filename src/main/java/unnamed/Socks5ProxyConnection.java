/*
 * Works as an HttpClient whose connect takes a pooled socket tagged "S5" from the connection pool,
 * keyed by target and proxy details with credentials, then applies the client's socket settings.
 */
package unnamed;

import java.net.SocketException;

/**
 * HttpClient that connects through a socks5 type of proxy.
 */
public class Socks5ProxyConnection extends HttpClient {

	public Socks5ProxyConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		// Passes 300000 as the socket timeout and no target user or password.
		this(proxyHost, proxyPort, proxyUser, proxyPassword, 300000, null, null);
	}

	public Socks5ProxyConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword, final int
		 socketTimeout, String user, String password) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword, socketTimeout, user, password);
	}

	/**
	 * Synchronized, so only one connect runs at a time on a given instance; configureSocket is
	 * applied to every socket returned, pooled or new.
	 */
	protected final synchronized PooledSocket connect(String sIP, String sHost, String sPort) throws
	 SocketException {
		final PooledSocket pooledSocket = connectionPool.acquire(sIP, sHost, sPort,
					 proxyHost, proxyPort, proxyUser, proxyPassword, "S5");
		configureSocket(pooledSocket.getSocket());
		return pooledSocket;
	}
}
