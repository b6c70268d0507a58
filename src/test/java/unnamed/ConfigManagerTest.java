/*
 * Checks how ConfigManager builds system settings from a product home and a separate config
 * directory. When config/config.sys is missing under the config directory, the settings are seeded
 * from the home's custom.xml. When config.sys exists, its values are used and custom.xml is
 * ignored. Memory values come from the home's config.ini, or fall back to defaults when that file
 * is absent; they are read through the private iniConfig field.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigManagerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Puts the shared language back to English after each test, because loading a config.sys with
     * Language=fr can change it for the tests that follow.
     */
    @After
    public void tearDown()
    {
        ResourceKey.setLanguage("en");
    }

    private void write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * Reads a private field by reflection, so renaming that field in ConfigManager breaks this
     * helper at run time, not at compile time.
     */
    private IniConfig iniConfigOf(ConfigManager manager) throws Exception
    {
        Field field = ConfigManager.class.getDeclaredField("iniConfig");
        field.setAccessible(true);
        return (IniConfig) field.get(manager);
    }

    @Test
    public void seedsConfigSysFromCustomXmlAndReadsHomeConfigIni() throws Exception
    {
        File home = tmp.newFolder("product");
        File configDir = tmp.newFolder("config");
        write(new File(home, "custom.xml"),
            "<custom><server protocol=\"HTTPS\" host=\"backup.example.com\" port=\"8443\" site-auth=\"site1\"/></custom>");
        write(new File(home, "config.ini"), "InitialMemory=64\nMaxMemory=512\n");

        ConfigManager manager = new ConfigManager(home.getPath(), configDir.getPath());
        SystemConfig sys = manager.getSystemConfig();
        // Seeding lowercases the protocol (HTTPS gives https) and joins host and port with a colon
        // (host plus 8443 gives host:8443).
        assertEquals("https", sys.getProperty("Protocol"));
        assertEquals("backup.example.com:8443", sys.getProperty("Host"));
        assertEquals("site1", sys.getProperty("SiteAuth"));
        // Only a config.sys seeded from custom.xml carries this tag set to Y; the loaded file in
        // the next test has none.
        assertEquals("Y", sys.getProperty("SET_VERSION_52_SCHEDULE_TAG"));
        assertEquals("64", iniConfigOf(manager).getInitialMemory());
        assertEquals("512", iniConfigOf(manager).getMaxMemory());
    }

    @Test
    public void loadsAnExistingConfigSys() throws Exception
    {
        File home = tmp.newFolder("product");
        File configDir = tmp.newFolder("config");
        write(new File(home, "custom.xml"), "<custom><server host=\"other.example.com\"/></custom>");
        write(new File(configDir, "config/config.sys"), "Protocol=http\nHost=backup.example.com\nLanguage=fr\n");

        ConfigManager manager = new ConfigManager(home.getPath(), configDir.getPath());
        SystemConfig sys = manager.getSystemConfig();
        assertEquals("backup.example.com", sys.getProperty("Host"));
        assertNull(sys.getProperty("SET_VERSION_52_SCHEDULE_TAG"));
        assertEquals("fr", sys.getLanguage());
        // The home has no config.ini here, so the memory settings fall back to 32 and 384.
        assertEquals("32", iniConfigOf(manager).getInitialMemory());
        assertEquals("384", iniConfigOf(manager).getMaxMemory());
    }
}
