package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * config.ini: the JVM memory settings of the backup client in megabytes, a properties file.
 */
public class IniConfig extends Properties {
    private File file;

    public IniConfig(File file) {
        this.file = file;
    }

    public final void load() throws IOException, InvalidConfigException {
        InputStream in = new FileInputStream(file);
        try {
            load(in);
        } catch (IllegalArgumentException e) {
            throw new InvalidConfigException(file + ": " + e.getMessage());
        } finally {
            in.close();
        }
    }

    public final void setInitialMemory(String initialMemory) {
        setProperty("InitialMemory", initialMemory);
    }

    public final void setMaxMemory(String maxMemory) {
        setProperty("MaxMemory", maxMemory);
    }

    public final String getInitialMemory() {
        return getProperty("InitialMemory");
    }

    public final String getMaxMemory() {
        return getProperty("MaxMemory");
    }
}
