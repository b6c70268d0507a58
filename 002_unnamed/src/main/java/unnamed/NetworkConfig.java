package unnamed;

import org.jdom.Element;

/**
 * The optional "network" section of the autoupdate setting file: the update server and the proxy.
 */
public class NetworkConfig
{
    private String protocol;
    private String host;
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
        protocol = network.getAttributeValue("protocol", "http");
        host = network.getAttributeValue("host");
        Element proxy = network.getChild("proxy");
        proxyEnabled = proxy != null && "true".equalsIgnoreCase(proxy.getAttributeValue("enabled"));
        if(proxy != null)
        {
            proxyType = proxy.getAttributeValue("type");
            proxyHost = proxy.getAttributeValue("host");
            proxyPort = proxy.getAttributeValue("port");
            proxyUsername = proxy.getAttributeValue("username");
            proxyPassword = proxy.getAttributeValue("password");
        }
    }
}
