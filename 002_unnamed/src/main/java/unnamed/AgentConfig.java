package unnamed;

import java.io.File;

import org.jdom.Element;

/**
 * The "agent" section of the autoupdate setting file. Relative directories are taken from the
 * working directory.
 */
public class AgentConfig
{
    private File homeDir;
    private File workDir;

    public AgentConfig()
    {
    }

    public final void load(Element agent)
    {
        homeDir = new File(agent.getAttributeValue("home-dir", ".")).getAbsoluteFile();
        workDir = new File(agent.getAttributeValue("work-dir", ".")).getAbsoluteFile();
    }

    public final File getHomeDir()
    {
        return homeDir;
    }

    public final File getWorkDir()
    {
        return workDir;
    }
}
