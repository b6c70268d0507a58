/*
 * Holds the update-server, channel, login and proxy settings that load reads from a JDOM "network"
 * element. Each getter returns what the last load stored. Before load, the strings are null and
 * the proxy flag is false.
 */
package unnamed;

import org.jdom.Element;

/**
 * The optional "network" section of the autoupdate setting file: the update server, the channel
 * of updates taken from it and the proxy.
 */
public class NetworkConfig
{
    private String protocol;
    private String host;
    private String channel;
    private String authUsername;
    private String authPassword;
    private boolean proxyEnabled;
    private String proxyType;
    private String proxyHost;
    private String proxyPort;
    private String proxyUsername;
    private String proxyPassword;

    public NetworkConfig()
    {
    }

    public final void load(Element network)
    {
        // Absent attributes fall back to defaults: the protocol to http, and the channel and login
        // to empty. The host has no default and stays null when it is missing.
        protocol = network.getAttributeValue("protocol", "http");
        host = network.getAttributeValue("host");
        channel = network.getAttributeValue("channel", "");
        authUsername = network.getAttributeValue("username", "");
        authPassword = network.getAttributeValue("password", "");
        Element proxy = network.getChild("proxy");
        // Only an enabled attribute equal to true, in any case, turns the proxy on; a missing
        // proxy element means off.
        proxyEnabled = proxy != null && "true".equalsIgnoreCase(proxy.getAttributeValue("enabled"));
        // Without a proxy child the proxy strings are left as they were. With one, the type
        // defaults to http and the rest to empty.
        if(proxy != null)
        {
            proxyType = proxy.getAttributeValue("type", "http");
            proxyHost = proxy.getAttributeValue("host", "");
            proxyPort = proxy.getAttributeValue("port", "");
            proxyUsername = proxy.getAttributeValue("username", "");
            proxyPassword = proxy.getAttributeValue("password", "");
        }
    }

    public final String getProtocol()
    {
        return protocol;
    }

    public final String getHost()
    {
        return host;
    }

    public final String getServerUrl()
    {
        return (new StringBuffer()).append(protocol).append("://").append(host).toString();
    }

    public final String getChannel()
    {
        return channel;
    }

    public final String getAuthUsername()
    {
        return authUsername;
    }

    public final String getAuthPassword()
    {
        return authPassword;
    }

    public final boolean isProxyEnabled()
    {
        return proxyEnabled;
    }

    public final String getProxyType()
    {
        return proxyType;
    }

    public final String getProxyHost()
    {
        return proxyHost;
    }

    public final String getProxyPort()
    {
        return proxyPort;
    }

    public final String getProxyUsername()
    {
        return proxyUsername;
    }

    public final String getProxyPassword()
    {
        return proxyPassword;
    }
}
