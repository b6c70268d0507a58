package unnamed;

import java.util.Enumeration;

/**
 * A node of a parsed XML document or of a menu tree. The attribute and child lookups of the
 * decoder fall back on the menu tree's names.
 */
public interface XmlElement
{
	String getName();

	Enumeration children();

	/**
	 * Optional: getText defaults to null, so nodes that carry no text need not override it.
	 */
	Enumeration propertyNames();

	String getProperty(String name);

	default Enumeration getChildren()
	{
		return children();
	}

	default Enumeration getAttributeNames()
	{
		return propertyNames();
	}

	default String getAttribute(String name)
	{
		return getProperty(name);
	}

	default String getText()
	{
		return null;
	}
}
