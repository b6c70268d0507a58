/*
 * Checks that VersionFile round-trips through XML. A file written by createVersionFile loads as
 * version 1.0.2.3. After a record is added, the version changed and the file saved, a fresh load
 * gives the new version and the saved text holds the record's attributes. It also checks that a
 * missing file throws FileNotFoundException and a broken file throws ConfigurationException.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionFileTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(File f) throws Exception
    {
        // ISO-8859-1 maps each byte to one character, so the substring checks see the saved bytes
        // without any decoding error.
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    @Test
    public void savesAndLoadsRecords() throws Exception
    {
        File f = new File(tmp.getRoot(), "version.xml");
        VersionFile.createVersionFile(null, f.getPath());
        VersionFile file = new VersionFile();
        file.load(f.getPath());
        assertEquals("1.0.2.3", file.getVersion().getVersionString());

        file.addRecord(new VersionRecord("2026-01-01 00:00:00", "", "1.0.2.3", "1.0.2.4"));
        file.setVersion("1.0.2.4");
        file.save(f.getPath());

        VersionFile again = new VersionFile();
        again.load(f.getPath());
        assertEquals("1.0.2.4", again.getVersion().getVersionString());
        String xml = read(f);
        assertTrue(xml.contains("previous=\"1.0.2.3\" current=\"1.0.2.4\""));
        assertTrue(xml.contains("effect-from=\"2026-01-01 00:00:00\""));
    }

    @Test
    public void badFilesAreTold() throws Exception
    {
        VersionFile file = new VersionFile();
        try
        {
            // A missing file surfaces as FileNotFoundException rather than being wrapped in
            // ConfigurationException.
            file.load(new File(tmp.getRoot(), "missing.xml").getPath());
            fail();
        }
        catch(java.io.FileNotFoundException expected)
        {
        }
        File empty = new File(tmp.getRoot(), "empty.xml");
        FileWriter w = new FileWriter(empty);
        w.write("<version/>");
        w.close();
        // The same object is reloaded here, and an empty root element still loads and gives
        // 1.0.2.3.
        file.load(empty.getPath());
        assertEquals("1.0.2.3", file.getVersion().getVersionString());
        w = new FileWriter(empty);
        w.write("<version");
        w.close();
        try
        {
            file.load(empty.getPath());
            fail();
        }
        catch(ConfigurationException expected)
        {
            assertTrue(expected.getMessage().startsWith("Xml parse error:"));
        }
    }
}
