/*
 * HTTP client that takes its sockets from the inherited connection pool, routed through the given
 * proxy settings, and turns caching off.
 */
package unnamed;

import java.net.SocketException;

public class SocketConnection extends HttpClient
{

	// socket based connection
	public SocketConnection( String proxyHost, String proxyPort, String proxyUser, String proxyPassword)
	{
		// Default timeout is 300000, and there is no user or password.
		this( proxyHost, proxyPort,  proxyUser, proxyPassword, 300000, null, null);
	}

	// socket based connection
	public SocketConnection( String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int socketTimeout, String user, String password)
	{
		super( proxyHost, proxyPort,  proxyUser, proxyPassword, socketTimeout, user, password);
		noCache = true;
	}

	/**
	 * Synchronized on this object, so one caller at a time acquires a socket and configures it
	 * before it is returned.
	 */
	protected final synchronized PooledSocket connect(String sIP, String sHost, String sPort) throws SocketException
	{
		PooledSocket	pooledSocket	= connectionPool.acquire( sIP, sHost, sPort, proxyHost, proxyPort, proxyUser, proxyPassword, "P");
		
		configureSocket(pooledSocket.getSocket());
		
		return pooledSocket;
	}
}
