/*
 * Reads the backup server settings from an XML file into four string fields that start as http, an
 * empty host, port 80 and an empty site-auth. load() parses the whole file and takes only the
 * first server element below the root, copying each attribute it carries. Fields whose attribute
 * is absent keep their current value, and the getters return whatever the last load left.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * custom.xml: the backup server the product is set up for, as the attributes protocol, host, port
 * and site-auth of a <server> element. Attributes left out keep http, port 80 and empty texts.
 */
public class CustomConfig {
    private File file;
    private String protocol = "http";
    private String host = "";
    private String port = "80";
    private String siteAuth = "";

    public CustomConfig(File file) {
        this.file = file;
    }

    public final void load() throws IOException, ParserConfigurationException, SAXException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        // getElementsByTagName searches all descendants in document order, so a nested server
        // element counts as well as a direct child.
        NodeList servers = doc.getDocumentElement().getElementsByTagName("server");
        if (servers.getLength() > 0) {
            Element server = (Element) servers.item(0);
            protocol = getAttribute(server, "protocol", protocol);
            host = getAttribute(server, "host", host);
            port = getAttribute(server, "port", port);
            siteAuth = getAttribute(server, "site-auth", siteAuth);
        }
    }

    private final String getAttribute(Element element, String name, String value) {
        // hasAttribute is checked because the DOM getAttribute returns an empty string for a
        // missing attribute, which would wipe the default; an attribute that is present but empty
        // does replace it.
        if (element.hasAttribute(name))
            return element.getAttribute(name);
        return value;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final String getHost() {
        return host;
    }

    public final String getPort() {
        return port;
    }

    public final String getSiteAuth() {
        return siteAuth;
    }
}
