/*
 * Loads config.sys as Java properties and sets or reads a few of its keys; the setters change only
 * the in-memory values.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * config.sys of the backup client, a properties file.
 */
public class SystemConfig extends Properties {
    private File file;

    public SystemConfig(File file) {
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

    public final void setProtocol(String protocol) {
        setProperty("Protocol", protocol);
    }

    public final void setHost(String host) {
        setProperty("Host", host);
    }

    public final void setSiteAuth(String siteAuth) {
        setProperty("SiteAuth", siteAuth);
    }

    public final String getLanguage() {
        // With no Language key the value is en; getLocale returns the same value.
        return getProperty("Language", "en");
    }

    public final String getLocale() {
        return getLanguage();
    }
}
