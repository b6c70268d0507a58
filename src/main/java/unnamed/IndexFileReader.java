/*
 * Parses an XML index file with JDOM and collects its AutoUpdate elements as AutoUpdateInfo
 * objects and its Update elements as UpdateInfo objects. Each read replaces both lists with new
 * ones, so a list obtained earlier from getAutoUpdates keeps its old contents. After a successful
 * parse, read compares the file's modification time with the one stored from the previous read and
 * sets the changed flag. XML and I/O failures are rethrown as ConfigurationException, which must
 * be unchecked because read declares only FileNotFoundException.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class IndexFileReader { // read xml index file with autoupdate / update elements
	
	// control flag	//
	private long lastModified;//used to mark the last time the config file is changed.
	/**
	 * Meaningful only after read: with no read yet it is false.
	 */
	private boolean changed;//used to mark if the config file is changed
	//内容   //
	private ArrayList autoUpdates;
	private ArrayList updates;
	
	
	public IndexFileReader()
	{
		lastModified = 0;
		changed = false;
		autoUpdates = new ArrayList();
		updates = new ArrayList();
	}
	
	public final ArrayList getAutoUpdates()
	{
		return autoUpdates;
	}
	public final boolean isChanged()
	{
		return changed;
	}
	/**
	 * Examples: a first read at file time T sets changed to true and stores T. A second read with
	 * the file untouched sets it to false. After the file is edited to time T2 greater than T, the
	 * next read sets it to true again.
	 */
	public final void read(String xmlIndex) throws FileNotFoundException
	{
		File indexFile = new File(xmlIndex);
		// A missing file is reported as FileNotFoundException before any parsing, unlike the parse
		// errors below.
		if ( !indexFile.exists() )
		{
			throw new FileNotFoundException(
				new StringBuffer()
					.append("Read in Index File Error: ").append(xmlIndex)
					.append(" not exist!")
					.toString());
		}
		try
		{
			SAXBuilder builder = new SAXBuilder();
			org.jdom.Document doc = builder.build(indexFile);
			Element indexEl = doc.getRootElement();
			
			Iterator it = indexEl.getChildren("AutoUpdate").iterator();
			// The new list is assigned before the children are parsed, so a failure part way
			// leaves this field holding a partly filled list.
			autoUpdates = new ArrayList();
			while(it.hasNext())
			{
				Element aupdateel = (Element)it.next();
				// Each info object starts with two empty fields and is filled in from its element
				// by parse.
				AutoUpdateInfo aui = new AutoUpdateInfo("","");
				aui.parse(aupdateel);
				autoUpdates.add(aui);
			}
			
			it = indexEl.getChildren("Update").iterator();
			updates = new ArrayList();
			while(it.hasNext())
			{
				Element updel = (Element)it.next();
				UpdateInfo ui = new UpdateInfo("","");
				ui.parse(updel);				
				updates.add(ui);
			}			
			
			// Zero means no successful read has happened yet, so the first read always counts as a
			// change.
			if(lastModified == 0) // the first time this config file is read
			{
				changed = true;
			}
			else if(indexFile.lastModified() > lastModified)//if the config file has changed since last reading
			{
				changed = true;
			}
			else
			{
				changed = false;
			}
			// The timestamp is stored only when parsing got this far; a read that throws leaves
			// the previous value and the flag untouched.
			lastModified = indexFile.lastModified();
			
		}

		catch (JDOMException e)
		{
			throw new ConfigurationException(
				new StringBuffer()
					.append("Xml parse error:\n")
					.append(e.getLocalizedMessage())
					.toString());
		}
		catch (IOException e)
		{
			throw new ConfigurationException(
				new StringBuffer()
					.append("Unable to open ")
					.append(indexFile.getAbsolutePath())
					.append("\n")
					.append("Please check again the setting file")
					.toString());
		}
		catch (IllegalStateException e)
		{
			// An IllegalStateException from the JDOM calls is reported as a missing root element.
			throw new ConfigurationException(
				new StringBuffer()
					.append("Root element has not been set in ")
					.append(indexFile.getAbsolutePath())
					.append("\n")
					.append("Please check if root-tag is <")
					.append("LiveUpdate")
					.append(">")
					.toString());
		}
	}
}
