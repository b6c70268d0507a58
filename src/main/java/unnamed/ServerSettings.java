/*
 * Holds the host and port strings as given, with no setters.
 */
package unnamed;

/**
 * The address of the backup server.
 */
public class ServerSettings
{
	private String host;
	private String port;

	public ServerSettings(String host, String port)
	{
		this.host = host;
		this.port = port;
	}

	public final String getHost()
	{
		return host;
	}

	public final String getPort()
	{
		return port;
	}
}
