/*
 * Holds the settings as a sorted map of attribute name to value. load replaces the map with the
 * root element's attributes. save writes every entry back as an attribute of a root named profile,
 * codes the bytes and writes them over the file. Entries added with put stay only in memory until
 * save.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A .sys settings file: one XML element whose attributes are the entries, stored with the byte
 * coding that XorDecryptingInputStream reads (the agent reads a user's Profile.sys that way).
 */
public class SysFile
{
	private File file;
	/**
	 * TreeMap keeps keys sorted, so save writes the attributes in name order.
	 */
	private TreeMap entries = new TreeMap();

	public SysFile(File file)
	{
		this.file = file;
	}

	public final File getFile()
	{
		return file;
	}

	public final void load() throws IOException
	{
		InputStream in = new XorDecryptingInputStream(new FileInputStream(file));
		try
		{
			Element root = new SAXBuilder().build(in).getRootElement();
			// The map is cleared only after parsing succeeds, so a malformed file leaves the
			// previous entries in place.
			entries.clear();
			Iterator it = root.getAttributes().iterator();
			while (it.hasNext())
			{
				Attribute a = (Attribute) it.next();
				entries.put(a.getName(), a.getValue());
			}
		}
		catch (JDOMException e)
		{
			throw new IOException("Invalid settings file " + file + ": " + e.getMessage());
		}
		finally
		{
			in.close();
		}
	}

	public final Collection entries()
	{
		return entries.entrySet();
	}

	public final void put(String key, String value)
	{
		entries.put(key, value);
	}

	public final void save() throws IOException
	{
		Element root = new Element("profile");
		Iterator it = entries.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			root.setAttribute(key, (String) entries.get(key));
		}
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		new XMLOutputter().output(new Document(root), xml);
		byte[] data = xml.toByteArray();
		// Each byte is XORed with a key that starts at -86 and rises by one per byte, wrapping
		// within the byte range: byte 0 uses -86, byte 1 uses -85.
		byte key = -86;
		for (int i = 0; i < data.length; i++)
			data[i] ^= key++;
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}
}
