package unnamed;

import java.util.Enumeration;

public class XmlDecoderHelper extends XmlDecoderBase
{

	public static final String getStringTag(XmlElement xmlelement, String s) throws XmlDecodeException
	{
		if (xmlelement == null || xmlelement.getName() == null)
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.GetStringTag: ParsedXML is null for tag=").append(s).toString());
		if (xmlelement.getName().compareTo(s) != 0)
		{
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.GetStringTag: ").append(s).append(" tag is missing").toString());
		} else
		{
			Enumeration enumeration = xmlelement.getChildren();
			String s1 = "";
			if (enumeration.hasMoreElements())
				s1 = ((XmlElement)enumeration.nextElement()).getText();
			return s1;
		}
	}

	public static final String getAttribute(XmlElement xmlelement, String s) throws XmlDecodeException
	{
		if (xmlelement == null)
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.GetAttribute: ParsedXML is null where getting attrib=").append(s).toString());
		for (Enumeration enumeration = xmlelement.getAttributeNames(); enumeration.hasMoreElements();)
		{
			String s1 = (String)enumeration.nextElement();
			if (s1.compareTo(s) == 0)
				return xmlelement.getAttribute(s1);
		}

		return null;
	}

	public static final void checkTagName(XmlElement xmlelement, String s) throws XmlDecodeException
	{
		if (xmlelement == null)
		{
			throw new XmlDecodeException((new StringBuffer()).append("XmlDecoder.CheckTagName: ParsedXML is null where check Tag=").append(s).toString());
		} else
		{
			if (xmlelement.getName().compareTo(s) != 0)
			{
				if (xmlelement.getName().compareTo("Err") == 0)
					throw new XmlDecodeException("XmlDecode.CheckTagName: Error tag is encountered in XML document.");
				throw new XmlDecodeException((new StringBuffer()).append("XmlDecode.CheckTagName: ").append(s).append(" tag is missing.").toString());
			} else
			{
				return;
			}
		}
	}

	public static final String getTagName(XmlElement xmlelement) throws XmlDecodeException
	{
		if (xmlelement == null)
			throw new XmlDecodeException("XmlDecoder.getTagName: ParsedXML is null");
		return xmlelement.getName();
	}

	public static final XmlElement getFirstChild(XmlElement xmlelement)
	{
		return (XmlElement)xmlelement.getChildren().nextElement();
	}

	public static final Enumeration getChildren(XmlElement xmlelement)
	{
		return xmlelement.getChildren();
	}
}
