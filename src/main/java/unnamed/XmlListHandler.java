/*
 * Acts as a SAX handler that adds one ServerContext to the XmlListFile for each Account element,
 * and writes the list's entries back out through an identity TransformerHandler that turns SAX
 * events into indented XML.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes the accounts of an XmlListFile:
 * &lt;Accounts&gt;&lt;Account N="name" U="user" P="password" D="folder"/&gt;&lt;/Accounts&gt;.
 */
public class XmlListHandler extends DefaultHandler
{
	private XmlListFile list;

	public XmlListHandler(XmlListFile list)
	{
		this.list = list;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// An attribute absent from the element comes back null from getValue and is passed on as
		// null.
		if ("Account".equals(qName))
			list.addEntry(new ServerContext(atts.getValue("N"), atts.getValue("U"), atts.getValue("P"), atts.getValue("D")));
	}

	public void writeTo(Writer writer) throws IOException
	{
		try
		{
			TransformerHandler handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
			// Indentation is requested from the default transformer, whose implementation decides
			// the indent width.
			handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
			handler.setResult(new StreamResult(writer));
			handler.startDocument();
			handler.startElement("", "", "Accounts", new AttributesImpl());
			for (Iterator it = list.getEntries().iterator(); it.hasNext();)
			{
				ServerContext account = (ServerContext) it.next();
				AttributesImpl atts = new AttributesImpl();
				atts.addAttribute("", "", "N", "CDATA", account.getServerName());
				atts.addAttribute("", "", "U", "CDATA", account.getUserName());
				atts.addAttribute("", "", "P", "CDATA", account.getPassword());
				atts.addAttribute("", "", "D", "CDATA", account.getBaseDir());
				handler.startElement("", "", "Account", atts);
				handler.endElement("", "", "Account");
			}
			handler.endElement("", "", "Accounts");
			handler.endDocument();
		}
		catch (Exception e)
		{
			// Transformer and SAX failures surface as IOException with their message, to match the
			// Writer-based signature.
			throw new IOException(e.getMessage());
		}
	}
}
