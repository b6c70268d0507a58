/*
 * Converts path names between the local drive form and the form used on the replication link, and
 * builds a RemoteListEntry tree from the receiver's XML listing. parse keeps a stack of open
 * directories. Each D element becomes a child of the directory on top of the stack and stays
 * pushed until its end tag. Each F element becomes a leaf of that top directory.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Path names on the replication link, where a drive "C:" travels as "C", and the parser of the
 * receiver's &lt;Files&gt; listing.
 */
public class ListParser
{
	public static String convert(String path)
	{
		// Only a two-character prefix ending in a colon and followed by a separator or nothing is
		// shortened: "C:\data" becomes "C\data" and "C:" becomes "C", but "C:x" is left unchanged.
		if (path.length() >= 2 && path.charAt(1) == ':' && (path.length() == 2 || path.charAt(2) == '\\' || path.charAt(2) == '/'))
			return path.charAt(0) + path.substring(2);
		return path;
	}

	public static String toLocalPath(String name)
	{
		// Does the reverse: "C" becomes "C:" and "C\data" becomes "C:\data"; a name whose second
		// character is not a separator is returned as it is.
		if (name.length() == 1 && Character.isLetter(name.charAt(0)))
			return name + ":";
		if (name.length() > 1 && Character.isLetter(name.charAt(0)) && (name.charAt(1) == '\\' || name.charAt(1) == '/'))
			return name.charAt(0) + ":" + name.substring(1);
		return name;
	}

	public static void parse(InputStream in, final RemoteListEntry root) throws IOException
	{
		final Stack open = new Stack();
		open.push(root);
		// The root starts on the stack, so top-level entries attach to it.
		root.loaded = true;
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler()
			{
				public void startElement(String uri, String localName, String qName, Attributes atts)
				{
					RemoteListEntry parent = (RemoteListEntry) open.peek();
					if ("D".equals(qName))
					{
						RemoteListEntry dir = new RemoteListEntry(new Vector(), atts.getValue("N"), "Y".equals(atts.getValue("L")), 0L, 0L, 0L, false);
						parent.children.add(dir);
						open.push(dir);
					}
					else if ("F".equals(qName))
					{
						// T, M and S are hexadecimal, so "1F" reads as 31; a missing or malformed
						// value throws and is wrapped below.
						parent.children.add(new RemoteListEntry(new Vector(1), atts.getValue("N"), true, Long.parseLong(atts.getValue("T"), 16),
								Long.parseLong(atts.getValue("M"), 16), Long.parseLong(atts.getValue("S"), 16), true));
					}
				}

				public void endElement(String uri, String localName, String qName)
				{
					if ("D".equals(qName))
						open.pop();
				}
			});
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RpsException("[ListParser.parse] " + e.getMessage());
		}
	}
}
