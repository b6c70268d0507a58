/*
 * Loads the auto-update XML settings into product, agent and optional network configs, keeping the
 * parsed document, and separately reads a one-line version.txt from the agent home dir. load must
 * run before loadVersion or loadDefaultVersion, which need the agent config for the home dir.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class AutoUpdateConfig
{
    private File file;
    private ProductConfig product;
    private AgentConfig agent;
    private NetworkConfig network;
    private Version version;
    private Document document;

    public AutoUpdateConfig()
    {
    }

    public final ProductConfig getProduct()
    {
        return product;
    }

    public final AgentConfig getAgent()
    {
        return agent;
    }

    public final NetworkConfig getNetwork()
    {
        return network;
    }

    public final Version getVersion()
    {
        return version;
    }

    public final Document getDocument()
    {
        return document;
    }

    /**
     * A missing file throws FileNotFoundException directly, before the try, so it is not turned
     * into a ConfigurationException; parse and IO errors inside the try are.
     */
    public final void load(String sSettingFile)
        throws IOException, ConfigurationException
    {
        file = new File(sSettingFile);
        if(!file.exists())
        {
            file = null;
            throw new FileNotFoundException((new StringBuffer()).append(sSettingFile).append(" not found").toString());
        }
        try
        {
            SAXBuilder sax = new SAXBuilder();
            // External general and parameter entities are switched off, so references to outside
            // files are not included while parsing.
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = sax.build(file.getAbsoluteFile());
            // The document is kept even if a required section below is missing, and product stays
            // set when agent is the one missing.
            document = doc;
            Element root = doc.getRootElement();
            Element product_el = root.getChild("product");
            Element agent_el = root.getChild("agent");
            Element network_el = root.getChild("network");
            // product and agent are required and checked in that order, so a file lacking both
            // reports only the product.
            if(product_el == null)
                throw new ConfigNotFoundException((new StringBuffer()).append("Product Detail not found in ").append(file.getAbsolutePath()).toString());
            product = new ProductConfig();
            product.load(product_el);
            if(agent_el == null)
                throw new ConfigNotFoundException((new StringBuffer()).append("Agent Detail not found in ").append(file.getAbsolutePath()).toString());
            agent = new AgentConfig();
            agent.load(agent_el);
            // The network section is optional
            if(network_el == null)
            {
                network = null;
            } else
            {
                network = new NetworkConfig();
                network.load(network_el);
            }
        }
        catch(JDOMException jex)
        {
            throw new ConfigurationException((new StringBuffer()).append("Xml parse error:\n").append(jex.getLocalizedMessage()).toString());
        }
        catch(IOException ex)
        {
            throw new ConfigurationException(ex.getMessage());
        }
        catch(IllegalStateException isex)
        {
            // getRootElement throws IllegalStateException when the document has no root, mapped
            // here to a message naming the expected root tag.
            throw new ConfigurationException((new StringBuffer()).append("Root element has not been set in ").append(file.getAbsolutePath()).append("\n").append("Please check if root-tag is <").append("auotupdate").append(">").toString());
        }
    }

    public final void loadDefaultVersion()
        throws IOException
    {
        loadVersion("version.txt");
    }

    public final void loadVersion(String name)
        throws IOException
    {
        // Needs load first: agent is null before it, and the file is looked up in the agent's home
        // dir.
        File versionfile = new File(agent.getHomeDir(), name);
        if(versionfile.exists())
        {
            FileReader fileIn = new FileReader(versionfile);
            BufferedReader bfIn = new BufferedReader(fileIn);
            try
            {
                // Only the first line is read; an empty file passes null to Version.
                String line = bfIn.readLine();
                version = new Version(line);
            }
            finally
            {
                // Closing the BufferedReader also closes the FileReader, whether or not Version
                // throws.
                bfIn.close();
            }
            return;
        } else
        {
            throw new FileNotFoundException((new StringBuffer()).append(name).append(" not found in ").append(agent.getHomeDir()).toString());
        }
    }
}
