/*
 * Loads and saves a list of entries as a UTF-8 XML file, with XmlListHandler doing the parsing and
 * writing for this object. load clears the list before parsing. save writes to a temporary file
 * first and moves it over the target only after the writer is closed.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlListFile
{
	private File file;

	private DataHandler dataHandler;

	/**
	 * Live list returned by getEntries and appended to by addEntry.
	 */
	private ArrayList entries = new ArrayList(64);

	public XmlListFile(File file, DataHandler aHandler)
	{
		this.file = file;
		this.dataHandler = aHandler;
	}

	public final void load() throws RpsException
	{
		// Clearing first means entries from an earlier load do not survive a reload, even one that
		// throws.
		entries.clear();
		try
		{
			// Read in the UTF-8 that save writes
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF8");
			try
			{
				InputSource in = new InputSource(reader);
				XmlListHandler handler = new XmlListHandler(this);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Do not resolve external entities.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(in, handler);
			}
			finally
			{
				reader.close();
			}
		}
		catch (ParserConfigurationException anEx)
		{
			// Every parser or I/O failure is rethrown as RpsException carrying only the
			// message text.
			throw new RpsException(anEx.getMessage());
		}
		catch (SAXException anEx)
		{
			throw new RpsException(anEx.getMessage());
		}
		catch (IOException e)
		{
			throw new RpsException(e.getMessage());
		}
	}

	public final void save() throws RpsException
	{
		try
		{
			// Parent directories are created only when the target does not exist yet.
			if (!file.exists())
			{
				File dir = file.getParentFile();
				if (dir != null)
				{
					dir.mkdirs();
				}
			}
			File tempFile = new File(file.getPath() + ".tmp");
			// false truncates any leftover temp file instead of appending to it.
			FileOutputStream outStream = new FileOutputStream(tempFile.getPath(), false);
			Writer writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF8"));
			try
			{
				XmlListHandler handler = new XmlListHandler(this);
				handler.writeTo(writer);
			}
			finally
			{
				writer.close();
			}

			// rotateFiles is called on the target with 10 before the temp file is renamed onto its
			// path.
			FileUtil.rotateFiles(file, 10);
			tempFile.renameTo(file);
		}
		catch (IOException e)
		{
			throw new RpsException(e.getMessage());
		}
	}

	public final Collection getEntries()
	{
		// Returns the internal list itself, so changes made through it change this object's
		// entries.
		return entries;
	}

	public final void addEntry(ServerContext e)
	{
		entries.add(e);
	}
}
