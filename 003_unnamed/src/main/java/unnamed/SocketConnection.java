package unnamed;

import java.net.SocketException;

/**
 * Connection that always bypasses caching and takes its sockets from the shared connection pool.
 */
public class SocketConnection extends HttpClient
{

	// socket based connection
	public SocketConnection( String host, String userName, String password, String newUserAgent)
	{
		// Default timeout is 300000, and there is no proxy host or proxy auth.
		this( host, userName,  password, newUserAgent, 300000, null, null);
	}

	// socket based connection
	public SocketConnection( String host, String userName, String password, String newUserAgent, int timeout, String proxyHost, String proxyAuth)
	{
		super( host, userName,  password, newUserAgent, timeout, proxyHost, proxyAuth);
		noCache = true;
	}

	/**
	 * Synchronized, so connect calls on one instance are serialized while a pooled socket is
	 * acquired and configured.
	 */
	protected final synchronized PooledSocket connect(String uri, String httpHost, String httpAuth) throws SocketException
	{
		PooledSocket	psocket	= connectionPool.acquire( uri, httpHost, httpAuth, proxyHost, proxyPort, proxyUser, proxyPassword, "P");
		
		configureSocket(psocket.getSocket());
		
		return psocket;
	}
}
