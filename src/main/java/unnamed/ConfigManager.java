/*
 * Builds the application's configuration from files in two directories: custom.xml in the home
 * directory, config.sys and config.ini under a config subfolder of the config directory, and
 * config.ini in the home directory. The constructor does all loading in a fixed order. The system
 * config is built from the custom config when config.sys is absent, and the display language is
 * set last from the finished system config. Private helpers derive each file path from the stored
 * directory fields, so those fields must be assigned before any helper is called.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConfigManager {
    public static final boolean DEBUG = JavaInfo.DEBUG;
    public static ObcRes resources = new ObcRes("ObmcoreRes");
    private String homeDir;
    private String configDir;
    private SystemConfig systemConfig;
    private IniConfig iniConfig;
    private CustomConfig customConfig;

    public ConfigManager(String homeDir) throws IOException, ParserConfigurationException, SAXException, InvalidConfigException {
        // The config directory here is always the default per-user directory, which is never
        // empty, so the fallback in the other constructor is not reached from this path.
        this(new File(homeDir).getAbsolutePath(), getDefaultHomeDir());
    }

    public ConfigManager(String homeDir, String configDir) throws IOException, ParserConfigurationException, SAXException, InvalidConfigException {
        this.homeDir = homeDir;
        // With no config directory, the default per-user directory is made canonical and created;
        // if mkdirs still leaves it missing, the home directory is used instead.
        if (configDir == null || "".equals(configDir)) {
            String defaultHomeDir = getDefaultHomeDir();
            File file = new File(defaultHomeDir).getCanonicalFile();
            configDir = file.getAbsolutePath();
            if (!file.exists()) {
                file.mkdirs();
                if (!file.exists())
                    configDir = homeDir;
            }
        }
        this.configDir = configDir;
        // custom.xml is read before config.sys because its protocol, host, port and site auth fill
        // the system config when config.sys does not exist.
        File customRoot = new File(new File(homeDir), "custom.xml");
        customConfig = new CustomConfig(customRoot);
        if (customRoot.exists())
            this.customConfig.load();
        File systemRoot = getSystemConfigFile();
        systemConfig = new SystemConfig(systemRoot);
        if (systemRoot.exists()) {
            systemConfig.load();
        } else {
            /** System Config **/
            String protocol = customConfig.getProtocol().toLowerCase();
            String serverAddress = customConfig.getHost();
            String serverPort = customConfig.getPort();
            systemConfig.setProtocol(protocol);
            // The port is left off when it is the protocol's default: http with "80" or https with
            // "443" keeps the bare host, while host "a" on port "8080" becomes "a:8080"; an empty
            // or null address is stored unchanged.
            if ("http".equals(protocol) && "80".equals(serverPort))
                systemConfig.setHost(serverAddress);
            else if ("https".equals(protocol) && "443".equals(serverPort))
                systemConfig.setHost(serverAddress);
            else if (serverAddress != null && !serverAddress.equals(""))
                systemConfig.setHost((new StringBuffer(String.valueOf(serverAddress))).append(":").append(serverPort)
                        .toString());
            else
                systemConfig.setHost(serverAddress);
            String siteAuth = customConfig.getSiteAuth();
            systemConfig.setSiteAuth(siteAuth);
            systemConfig.setProperty("SET_VERSION_52_SCHEDULE_TAG", "Y");
        }
        File configIni = getConfigIniFile();
        iniConfig = new IniConfig(configIni);
        if (configIni.exists()) {
            iniConfig.load();
        } else {
            File oldLinkIni = getConfigIniFile();
            if (oldLinkIni.exists()) {
                IniConfig oldIni = new IniConfig(oldLinkIni);
                oldIni.load();
                iniConfig.setInitialMemory(oldIni.getInitialMemory());
                iniConfig.setMaxMemory(oldIni.getMaxMemory());
            } else {
                iniConfig.setInitialMemory("32");
                iniConfig.setMaxMemory("384");
            }
        }
        // The field is replaced here, so after construction it holds the config.ini from the
        // canonical home directory, loaded if present or else set to 32 and 384.
        File linkedIni = getHomeIniFile();
        iniConfig = new IniConfig(linkedIni);
        if (linkedIni.exists()) {
            iniConfig.load();
        } else {
            iniConfig.setInitialMemory("32");
            iniConfig.setMaxMemory("384");
        }
        // Runs last so the language comes from either the loaded config.sys or the system config
        // built from custom.xml.
        ResourceKey.setLanguage(systemConfig.getLanguage());
    }

    public static final String getDefaultHomeDir() {
        return new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(File.separator).append(".obm")
                .toString();
    }

    public static final ObcRes getResources() {
        return resources;
    }

    public final File getHomeDir() {
        return new File(homeDir);
    }

    private final File getSystemConfigFile() {
        File configRoot = new File(configDir);
        File configDir = new File(configRoot, "config");
        return new File(configDir, "config.sys");
    }

    public final SystemConfig getSystemConfig() {
        return systemConfig;
    }

    private final File getHomeIniFile() throws IOException {
        String homePath = getHomeDir().getCanonicalPath();
        return new File(homePath, "config.ini");
    }

    private final File getConfigIniFile() {
        File configRoot = new File(configDir);
        File configDir = new File(configRoot, "config");
        return new File(configDir, "config.ini");
    }
}
