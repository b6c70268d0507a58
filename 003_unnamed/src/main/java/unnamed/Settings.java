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

/**
 * The agent's settings: the autoupdate setting file (product, agent, network and schedule
 * sections), the agent's version.txt in its home and the product's version.txt in the product
 * home.
 */
public class Settings {
	private File configFile;
	private ProductConfig product;
	private AgentConfig agent;
	private ContextConfig context;
	private NetworkConfig network;
	private ScheduleConfig config;
	private Version versionInfo;
	private String currentVersion;

	public Settings() {
	}

	/**
	 * Reads the setting file, and the product's version.txt when it is there.
	 */
	public final void load(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(new StringBuffer().append(path).append(" not found").toString());
		}
		Element root;
		try {
			SAXBuilder sax = new SAXBuilder();
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sax.build(file);
			root = doc.getRootElement();
		} catch (JDOMException jex) {
			throw new ConfigurationException(new StringBuffer().append("Xml parse error:\n").append(jex.getLocalizedMessage()).toString());
		}
		Element productEl = root.getChild("product");
		Element agentEl = root.getChild("agent");
		if (productEl == null || agentEl == null) {
			throw new ConfigNotFoundException(new StringBuffer().append("Product or Agent Detail not found in ").append(file.getAbsolutePath()).toString());
		}
		configFile = file.getAbsoluteFile();
		product = new ProductConfig();
		product.load(productEl);
		agent = new AgentConfig();
		agent.load(agentEl);
		context = new ContextConfig();
		context.load(agentEl);
		network = null;
		if (root.getChild("network") != null) {
			network = new NetworkConfig();
			network.load(root.getChild("network"));
		}
		config = new ScheduleConfig();
		config.load(root.getChild("schedule"), agent.getWorkDir());
		if (new File(agent.getProductHome(), "version.txt").exists()) {
			loadVersion("version.txt");
		}
	}

	/**
	 * The agent's own version, from the first line of a file in the agent home.
	 */
	public final void loadVersionFile(String name) throws IOException {
		versionInfo = new Version(readFirstLine(new File(agent.getHomeDir(), name)));
	}

	/**
	 * The product's current version, from the first line of a file in the product home.
	 */
	public final void loadVersion(String name) throws IOException {
		currentVersion = readFirstLine(new File(agent.getProductHome(), name));
	}

	private final String readFirstLine(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(new StringBuffer().append(file.getName()).append(" not found in ").append(file.getParent()).toString());
		}
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line = in.readLine();
			return line == null ? null : line.trim();
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the setting file and the product version again.
	 */
	public final void refresh() throws IOException {
		load(configFile.getPath());
	}

	/**
	 * The network section is what the agent needs to reach the update server.
	 */
	public final void loadUserSettings() throws IOException {
		refresh();
		if (network == null || network.getHost() == null) {
			throw new FileNotFoundException(new StringBuffer().append("No update server in ").append(configFile.getAbsolutePath()).toString());
		}
	}

	public final File getConfigFile() {
		return configFile;
	}

	public final Version getVersionInfo() {
		return versionInfo;
	}

	public final String getCurrentVersion() {
		return currentVersion;
	}

	public final ProductConfig getProduct() {
		return product;
	}

	public final String getPlatform() {
		return product.getPlatform();
	}

	public final AgentConfig getDirectories() {
		return agent;
	}

	public final ContextConfig getContextConfig() {
		return context;
	}

	public final NetworkConfig getNetwork() {
		return network;
	}

	public final ScheduleConfig getConfig() {
		return config;
	}
}
