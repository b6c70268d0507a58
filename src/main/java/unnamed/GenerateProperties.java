package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.PropertySet;

public class GenerateProperties extends Task {

    /**
     * The file to write properties to.  This is a required attribute.
     */
    private File destFile = null;
    /**
     * The keys to filter on.  If null, all keys starting with aua. are returned
     */
    private String prefix = null;
    /**
     * An optional title for the file
     */
    private String title = null;

    /**
     * The encoding to use for writing the destFile
     */
    private String encoding = null;
    /**
     * A Vector of property sets added to this task.
     */
    private Vector propertySets = new Vector();

    /**
     * Set the destination file.
     *
     * @param destFile The file that properties have to be written to.
     *                 Must not be null.
     */
    public final void setDestfile(File destFile) {
        this.destFile = destFile;
    }

    /**
     * A prefix for filtering the properties.
     */
    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Optional header to write at the top of the properties file.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Optional encoding for the written file; ISO-8859-1 if not set.
     */
    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Add a propertyset.
     *
     * @param ps The added property set.
     */
    public final void addPropertyset(PropertySet ps) {
        propertySets.addElement(ps);
    }

    /**
     * Write the filtered project properties to the destination file.
     *
     * @exception BuildException on error
     */
    public final void execute() {
        // The checks run before any property is read, so a bad destfile fails with nothing
        // written.
        if (destFile == null) {
            throw new BuildException("destfile attribute is required",  getLocation());
        }
        if (destFile.exists() && destFile.isDirectory()) {
            throw new BuildException("The specified destfile is a directory", getLocation());
        }
        if (destFile.exists() && !destFile.canWrite()) {
            throw new BuildException("Can't write to " + destFile.getAbsolutePath(), getLocation());
        }
        Hashtable props = getProject().getProperties();
        // Property sets replace the project properties entirely. On duplicate keys the later set
        // wins through putAll.
        if (!propertySets.isEmpty()) {
            props = new Hashtable();
            for (int i = 0; i < propertySets.size(); i++) {
                props.putAll(((PropertySet)propertySets.elementAt(i)).getProperties());
            }
        }
        OutputStream os = null;
        try {
            writeProperties(props, destFile);
        } catch (IOException ioe) {
            throw new BuildException(ioe, getLocation());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {}
            }
        }
    }

    /**
     * Write the properties to the file.
     *
     * @param props The complete set of property key and value
     *              strings.
     */
    protected final void writeProperties(Hashtable props, File file) throws IOException {
        //write the properties to the file
        TreeMap newprops = new TreeMap();

        //collect the keys matching the prefix
        for (String key : (Set<String>)props.keySet()) {
            // Values are written in their toString form. Keys must be Strings or the loop's cast
            // fails.
            String s = props.get(key).toString();
            // A null or empty prefix falls back to the "aua." prefix. A non-empty prefix replaces
            // it and does not add to it.
            if (prefix == null || prefix.equals("")) {
                if (key.startsWith("aua.")) {
                    newprops.put(key, s);
                }
            } else {
                if (key.startsWith(prefix)) {
                    newprops.put(key, s);
                }
            }
        }

        PrintWriter writer = null;
        OutputStream os = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter or = null;
            if (encoding == null) {
                // Use encoding appropriate for properties files
                or = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
            } else {
                or = new OutputStreamWriter(os = new FileOutputStream(file), encoding);
            }
            writer = new PrintWriter(or);
            if (title != null) {
                writer.println("# " + title);
            } else {
                writer.println("# AutoUpdateAgent generated local machine properties");
            }
            // The timestamp line makes the file differ on every run, even when the properties are
            // unchanged.
            writer.println("# " + Calendar.getInstance().getTime());

            //just write each property to the file
            Object[] keys = newprops.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                String key = (String)keys[i];
                String val = (String)newprops.get(key);
                String ekey = escape(key);
                String eval = escape(val);
                writer.println(ekey + "=" + eval);
            }
            writer.flush();
        } catch (IOException ioe) {
            throw new BuildException(ioe, getLocation());
        } finally {
            // Closing the PrintWriter also closes the writer and stream beneath it.
            if (writer != null) {
                writer.close();
            } else if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Escape the key/values of the properties.
     *
     * @param line The String to be escaped.
     * @return The escaped string.
     */
    private final String escape(String line) {
        // An empty input returns an empty string.
        String escString = "";
        char[] ca = line.toCharArray();
        Character c = null;

        Character backslash = new Character('\\');
        Character tab = new Character((char)0x9);
        Character formfeed = new Character((char)0xC);
        Character returnChar = new Character((char)0xD);
        Character newline = new Character((char)0xA);
        Character charH = new Character('#');
        Character charEx = new Character('!');
        Character equals = new Character('=');
        Character colon = new Character(':');

        for (int i = 0; i < ca.length; i++) {
            c = new Character(ca[i]);
            int asciiVal = 0;

            // Everything below 0x20 or above 0x7E takes this branch, including tab, newline,
            // return and formfeed. Only printable ASCII reaches the later checks.
            if ((c.compareTo(new Character((char)0x20)) < 0 ||
                    (c.compareTo(new Character((char)0x7E)) > 0))) {

                asciiVal = ca[i];
                // four hex digits, as properties files require
                escString = escString + "\\u" + Integer.toHexString(0x10000 | asciiVal).substring(1);
            } else if (c.equals(backslash) || c.equals(tab) ||
                    c.equals(formfeed) || c.equals(newline) ||
                    c.equals(returnChar) || c.equals(charH) ||
                    c.equals(charEx) || c.equals(equals) ||
                    c.equals(colon)) {

                // '#' and '!' are escaped because they would start a comment line. '=' and ':' are
                // escaped because they would end the key. The backslash is escaped so it is not
                // read as the start of an escape.
                escString = escString + "\\" + c.toString();
            } else {
                escString = escString + c.toString();
            }
        }
        return escString;
    }
}
