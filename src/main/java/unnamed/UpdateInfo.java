package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.jdom.Element;

/**
 * A name and a version: an Update entry of the index file, or the agent's own entry in its
 * registry (version.xml in the working dir, which auaspawn keeps).
 */
public class UpdateInfo {
	private String name;
	private String version;

	public UpdateInfo() {
		// By default the entry names the agent itself and has no version until load runs.
		this("aua", null);
	}

	public UpdateInfo(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public final void parse(Element el) {
		// Missing attributes become empty strings rather than null.
		name = el.getAttributeValue("name", "");
		version = el.getAttributeValue("version", "");
	}

	public final void load() throws FileNotFoundException, VersionFileException {
		VersionFile file = new VersionFile();
		try {
			// The FileNotFoundException catch must stay before the IOException catch, since it is
			// a subclass. Other read and configuration errors become VersionFileException.
			file.loadDefault();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new VersionFileException(e.getMessage());
		} catch (ConfigurationException e) {
			throw new VersionFileException(e.getMessage());
		}
		version = file.getVersion().getVersionString();
	}

	public static final void reset() throws IOException {
		VersionFile.createDefaultVersionFile();
	}

	public final UpdateInfo getAgentInfo() {
		// Returns this same object, not a new one.
		return this;
	}

	public final String getVersion() {
		return version;
	}
}
