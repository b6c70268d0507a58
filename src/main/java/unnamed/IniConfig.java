package unnamed;

import java.io.File;

/**
 * config.ini: the JVM memory settings of the backup client in megabytes, a properties file.
 */
public class IniConfig extends SystemConfig {
    public IniConfig(File file) {
        super(file);
    }

    /**
     * The setters and getters share these key names. Renaming one side stops it from reading what
     * the other wrote.
     */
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
