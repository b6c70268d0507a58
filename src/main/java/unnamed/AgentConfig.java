package unnamed;

import java.io.File;

import org.jdom.Element;

/**
 * The "agent" section of the autoupdate setting file: the agent's home, its work dir (where
 * updates are fetched and kept), the product home it updates, the index file on the server, the
 * folder of custom.xml and whether a client may ask the user. Relative directories are taken from the working directory.
 */
public class AgentConfig implements ContextConfig
{
    private File homeDir;
    private File workDir;
    private File productHome;
    private File configDir;
    private String indexFilePath;
    private String indexFileName;
    private boolean autoDownload;
    private boolean autoInstall;
    private boolean interactive;
    private boolean silent;

    public AgentConfig()
    {
    }

    /**
     * Every attribute is optional. The directories default to the working directory, and product
     * home to its parent. The index file defaults to index.xml and config-dir to the resolved home
     * dir.
     */
    public final void load(Element agent)
    {
        homeDir = new File(agent.getAttributeValue("home-dir", ".")).getAbsoluteFile();
        workDir = new File(agent.getAttributeValue("work-dir", ".")).getAbsoluteFile();
        productHome = new File(agent.getAttributeValue("product-home", "..")).getAbsoluteFile();
        indexFilePath = agent.getAttributeValue("index-path", "");
        indexFileName = agent.getAttributeValue("index-file", "index.xml");
        // auto-download, auto-install and interactive are on unless set to "false" in any case; a
        // missing attribute counts as on.
        autoDownload = !"false".equalsIgnoreCase(agent.getAttributeValue("auto-download"));
        autoInstall = !"false".equalsIgnoreCase(agent.getAttributeValue("auto-install"));
        // This must follow the homeDir line, because its default is the already resolved home dir.
        configDir = new File(agent.getAttributeValue("config-dir", homeDir.getPath())).getAbsoluteFile();
        interactive = !"false".equalsIgnoreCase(agent.getAttributeValue("interactive"));
        // Unlike the flags above, silent is off unless set to "true".
        silent = "true".equalsIgnoreCase(agent.getAttributeValue("silent"));
    }

    public final File getHomeDir()
    {
        return homeDir;
    }

    public final File getWorkDir()
    {
        return workDir;
    }

    public final File getProductHome()
    {
        return productHome;
    }

    public final String getIndexFilePath()
    {
        return indexFilePath;
    }

    public final String getIndexFileName()
    {
        return indexFileName;
    }

    public final boolean isAutoDownload()
    {
        return autoDownload;
    }

    public final boolean isAutoInstall()
    {
        return autoInstall;
    }

    public final File getConfigDir()
    {
        return configDir;
    }

    public final boolean isInteractive()
    {
        return interactive;
    }

    public final boolean isSilent()
    {
        return silent;
    }
}
