package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class VersionFile
{
    private Version version;
    /**
     * Kept in insertion order, which is the order save writes the records.
     */
    private ArrayList records;

    public VersionFile()
    {
        records = new ArrayList();
    }

    public final void setVersion(String currentVersion)
    {
        // Each call builds a new Version from the string rather than editing the old one.
        version = new Version(currentVersion);
    }

    public final void addRecord(VersionRecord record)
    {
        records.add(record);
    }

    public final Version getVersion()
    {
        return version;
    }

    public final void loadDefault()
        throws IOException, ConfigurationException
    {
        // Relative name, so it resolves against the process working directory.
        load("version.xml");
    }

    public final void saveDefault()
        throws IOException
    {
        save("version.xml");
    }

    public final void load(String filename)
        throws IOException, ConfigurationException
    {
        File file;
        file = new File(filename);
        // Checked before the try, so a missing file surfaces as FileNotFoundException rather than
        // ConfigurationException; readVersion relies on that to create the default file.
        if(!file.exists())
            throw new FileNotFoundException((new StringBuffer()).append("Read in Version File Error: ").append(filename).append(" not exist!").toString());
        try
        {
            SAXBuilder sax = new SAXBuilder();
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = sax.build(file);
            Element root = doc.getRootElement();
            String currentVersion = root.getAttributeValue("current");
            if(currentVersion == null || currentVersion.equals(""))
                currentVersion = "1.0.2.3";
            version = new Version(currentVersion);
            Iterator iterator = root.getChildren("record").iterator();
            // Records already held are replaced by the ones in the file
            records = new ArrayList();
            while(iterator.hasNext())
            {
                Element recordElement = (Element)iterator.next();
                VersionRecord record = new VersionRecord();
                record.load(recordElement);
                records.add(record);
            }
        }
        catch(JDOMException jex)
        {
            throw new ConfigurationException((new StringBuffer()).append("Xml parse error:\n").append(jex.getLocalizedMessage()).toString());
        }
        catch(IOException ex)
        {
            throw new ConfigurationException((new StringBuffer()).append("Unable to open ").append(file.getAbsolutePath()).append("\n").append("Please check again the setting file").toString());
        }
        catch(IllegalStateException isex)
        {
            throw new ConfigurationException((new StringBuffer()).append("Root element has not been set in ").append(file.getAbsolutePath()).append("\n").append("Please check if root-tag is <").append("version").append(">").toString());
        }
    }

    public final void save(String filename)
        throws IOException
    {
        // A null name falls back to version.xml, matching saveDefault.
        if(filename == null)
            filename = "version.xml";
        File file = new File(filename);
        // Opening the stream creates or truncates the file before any XML is built.
        FileOutputStream fos = new FileOutputStream(file);
        boolean result = false;
        try
        {
            result = file.createNewFile();
            if(result)
                fos.flush();
            Element root = new Element("version");
            root.setAttribute("current", version != null ? version.getVersionString() : "1.0.2.3");
            for(int i = 0; i < records.size(); i++)
                root.addContent(((VersionRecord)records.get(i)).toElement());

            Document doc = new Document(root);
            Format fmt = Format.getPrettyFormat();
            // ISO-8859-1 is both declared in the XML header and used to write the bytes.
            fmt.setEncoding("ISO-8859-1");
            XMLOutputter outp = new XMLOutputter(fmt);
            outp.output(doc, fos);
        }
        catch(IOException ex)
        {
            // The original cause is dropped and only the path reaches the caller; the finally
            // below still closes the stream.
            throw new IOException((new StringBuffer()).append("Unable to open ").append(file.getAbsolutePath()).append("\n").append("Please check again the setting file").toString());
        }
        finally
        {
            fos.close();
        }
    }

    public static final void createDefaultVersionFile()
        throws IOException
    {
        createVersionFile(null, null);
    }

    public static final void createVersionFile(String effectVersion, String filename)
        throws IOException
    {
        VersionFile file = new VersionFile();
        if(effectVersion == null)
            file.setVersion("1.0.2.3");
        else
            file.setVersion(effectVersion);
        if(filename == null)
            file.saveDefault();
        else
            file.save(filename);
    }
}
