package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * One AutoUpdate entry of the index file: the patch that takes a product (or the agent, named
 * "aua" + product) from its base version to a new version, for a channel and a platform.
 */
public class AutoUpdateInfo {
	private String name;
	private String version;
	private String baseVersion = "";
	private String channel = "";
	private String platform = "";
	private String date = "";
	private String releaseDate = "";
	private String description = "";
	private ArrayList dataFiles = new ArrayList();

	public AutoUpdateInfo(String name, String version) {
		this.name = name;
		this.version = version;
	}

	/**
	 * Replaces every field from the element. A missing attribute becomes "", so matches and
	 * getVersionInfo never get null from here. Only the first DataFile child is kept, in a new
	 * list.
	 */
	public final void parse(Element el) {
		name = el.getAttributeValue("name", "");
		version = el.getAttributeValue("version", "");
		baseVersion = el.getAttributeValue("base", "");
		channel = el.getAttributeValue("channel", "");
		platform = el.getAttributeValue("platform", "");
		date = el.getAttributeValue("date", "");
		releaseDate = el.getAttributeValue("release-date", "");
		// getChildTextTrim gives null when there is no Description child, so that case is stored
		// as "".
		description = el.getChildTextTrim("Description") != null ? el.getChildTextTrim("Description") : "";
		dataFiles = new ArrayList();
		Element data = el.getChild("DataFile");
		if (data != null) {
			dataFiles.add(new UpdateItem(data));
		}
	}

	/**
	 * An entry without a channel or platform fits every channel or platform.
	 */
	public final boolean matches(String product, String version, String channel, String platform) {
		// The platform test is a case-insensitive prefix, so an entry for "win" fits "Windows". A
		// null platform fits only an entry with no platform. Until parse runs, the name and
		// version from the constructor are used.
		return name.equals(product) && baseVersion.equals(version)
			&& (this.channel.length() == 0 || this.channel.equals(channel))
			&& (this.platform.length() == 0 || (platform != null && platform.toLowerCase().startsWith(this.platform.toLowerCase())));
	}

	public final String getName() {
		return name;
	}

	public final String getVersion() {
		return version;
	}

	public final String getVersion(boolean trim) {
		return trim ? version.trim() : version;
	}

	public final String getVersionInfo() {
		return new StringBuffer().append(name).append(" ").append(baseVersion).append(" -> ").append(version)
			.append(" channel:").append(channel).append(" platform:").append(platform).toString();
	}

	public final String getBaseVersion() {
		return baseVersion;
	}

	public final String getDate() {
		return date;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getReleaseDate() {
		return releaseDate;
	}

	public final void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public final void setDataFiles(ArrayList dataFiles) {
		this.dataFiles = dataFiles;
	}

	public final List getItems() {
		return dataFiles;
	}

	public final UpdateItem getDataFile() {
		// Throws IndexOutOfBoundsException when the entry has no DataFile. getLocation and
		// getChecksum go through here too.
		return (UpdateItem)dataFiles.get(0);
	}

	/**
	 * The path of the first patch file.
	 */
	public final String getLocation(boolean trim) {
		return trim ? getDataFile().getPath().trim() : getDataFile().getPath();
	}

	public final String getChecksum() {
		return getDataFile().getChecksum();
	}

	/**
	 * A patch is kept in the work dir under a folder named by its version.
	 */
	public final String getLocalFile(boolean trim) {
		return getVersion(trim);
	}
}
