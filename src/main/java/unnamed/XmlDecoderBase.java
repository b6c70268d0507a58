/*
 * Parses XML from a reader or a byte stream with the default JAXP DOM builder and wraps the
 * resulting nodes in a read-only XmlElement adapter. Both entry points share one parse method,
 * which turns any parser or configuration failure into an XmlDecodeException holding the original
 * message. Each adapter wraps one DOM node and builds its child and attribute listings on each
 * call.
 */
package unnamed;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses an XML document into XmlElement nodes. The document node is returned, so its first
 * child is the root element. Elements have their child elements and non-blank texts as children;
 * a text has no name.
 */
public class XmlDecoderBase
{
	public static XmlElement parseReader(Reader reader) throws XmlDecodeException
	{
		return parse(new InputSource(reader));
	}

	public static XmlElement parseStream(InputStream in) throws XmlDecodeException
	{
		return parse(new InputSource(in));
	}

	private static XmlElement parse(InputSource source) throws XmlDecodeException
	{
		try
		{
			return new DomElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source));
		}
		catch (Exception e)
		{
			throw new XmlDecodeException(e.getMessage());
		}
	}

	private static class DomElement implements XmlElement
	{
		private Node node;

		DomElement(Node node)
		{
			this.node = node;
		}

		public String getName()
		{
			// Text nodes get null, which lets a caller tell text children from element children.
			return node.getNodeType() == Node.ELEMENT_NODE ? node.getNodeName() : null;
		}

		public String getText()
		{
			// getTextContent joins all descendant text, so an element's text includes that of its
			// nested elements.
			return node.getTextContent();
		}

		public Enumeration children()
		{
			Vector v = new Vector();
			for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
			{
				// Comments, processing instructions, CDATA sections and whitespace-only text
				// between elements are skipped.
				if (c.getNodeType() == Node.ELEMENT_NODE || (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() > 0))
					v.addElement(new DomElement(c));
			}
			return v.elements();
		}

		public Enumeration propertyNames()
		{
			Hashtable names = new Hashtable();
			NamedNodeMap a = node.getAttributes();
			for (int i = 0; a != null && i < a.getLength(); i++)
				names.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
			return names.keys();
		}

		public String getProperty(String name)
		{
			NamedNodeMap a = node.getAttributes();
			Node n = a == null ? null : a.getNamedItem(name);
			return n == null ? null : n.getNodeValue();
		}
	}
}
