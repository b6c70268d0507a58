/*
 * Static checks and lookups over parsed XmlElement trees. The validating methods throw
 * XmlDecodeException with a message naming the method and the tag or attribute. getFirstChild and
 * getChildren do no checking.
 */
package unnamed;

import java.util.Enumeration;

public class XmlDecoderHelper extends XmlDecoderBase
{

	/**
	 * The element itself must be named tagName. The value is the text of its first child, or ""
	 * when it has none; later children are ignored.
	 */
	public static final String getStringTag(XmlElement element, String tagName) throws XmlDecodeException
	{
		if (element == null || element.getName() == null)
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.GetStringTag: ParsedXML is null for tag=").append(tagName).toString());
		if (element.getName().compareTo(tagName) != 0)
		{
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.GetStringTag: ").append(tagName).append(" tag is missing").toString());
		} else
		{
			Enumeration children = element.getChildren();
			String text = "";
			if (children.hasMoreElements())
				text = ((XmlElement)children.nextElement()).getText();
			return text;
		}
	}

	/**
	 * Linear, case-sensitive scan of attribute names. It returns null when the attribute is
	 * absent, so callers must handle null.
	 */
	public static final String getAttribute(XmlElement element, String attributeName) throws XmlDecodeException
	{
		if (element == null)
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.GetAttribute: ParsedXML is null where getting attrib=").append(attributeName).toString());
		for (Enumeration names = element.getAttributeNames(); names.hasMoreElements();)
		{
			String name = (String)names.nextElement();
			if (name.compareTo(attributeName) == 0)
				return element.getAttribute(name);
		}

		return null;
	}

	/**
	 * A mismatched element named "Err" gets its own message, so an error element is reported
	 * differently from a missing tag.
	 */
	public static final void checkTagName(XmlElement element, String tagName) throws XmlDecodeException
	{
		if (element == null)
		{
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.CheckTagName: ParsedXML is null where check Tag=").append(tagName).toString());
		} else
		{
			if (element.getName().compareTo(tagName) != 0)
			{
				if (element.getName().compareTo("Err") == 0)
					throw new XmlDecodeException("XmlDecode.CheckTagName: Error tag is encountered in XML document.");
				throw new XmlDecodeException((new StringBuffer()).append("XmlDecode.CheckTagName: ").append(tagName).append(" tag is missing.").toString());
			} else
			{
				return;
			}
		}
	}

	public static final String getTagName(XmlElement element) throws XmlDecodeException
	{
		if (element == null)
			throw new XmlDecodeException("XmlDecoder.getTagName: ParsedXML is null");
		return element.getName();
	}

	/**
	 * No checks: a null element throws NullPointerException, and an element with no children makes
	 * nextElement throw NoSuchElementException.
	 */
	public static final XmlElement getFirstChild(XmlElement element)
	{
		return (XmlElement)element.getChildren().nextElement();
	}

	public static final Enumeration getChildren(XmlElement element)
	{
		return element.getChildren();
	}
}
