package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * The file list of the backup server for a scan: the paths of its files and folders, read from
 * the server's &lt;ROOT&gt; list by RemoteFileListHandler.
 */
public class ScanMonitor
{
	/**
	 * Once true, shouldDescend stops folder entries from being read.
	 */
	boolean interrupted = false;
	boolean dataSourceFound = false;
	Vector files = new Vector();
	Vector folders = new Vector();

	public final void load(InputStream in) throws IOException
	{
		// Both lists are emptied first, so each load replaces the previous result.
		files.clear();
		folders.clear();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(in, new RemoteFileListHandler(this, "/"));
		}
		catch (SAXException e)
		{
			// Parser errors become IOException carrying only the message; the cause is not
			// attached.
			throw new IOException(e.getMessage());
		}
		catch (javax.xml.parsers.ParserConfigurationException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	static final void addFilePath(ScanMonitor monitor, String path)
	{
		monitor.files.addElement(path);
	}

	static final void addFolderPath(ScanMonitor monitor, String path)
	{
		monitor.folders.addElement(path);
	}

	static final void setDataSourceFound(ScanMonitor monitor, boolean found)
	{
		monitor.dataSourceFound = found;
	}

	/**
	 * A folder's entries are read unless the scan is interrupted.
	 */
	static final boolean shouldDescend(ScanMonitor monitor)
	{
		return !monitor.interrupted;
	}
}
