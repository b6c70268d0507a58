package unnamed;

import org.jdom.Element;

/**
 * The patch file of an index entry: its path on the update server, its checksum and whether
 * it must be installed.
 */
public class DataFile {
	private String path;
	private String checksum;
	private boolean force;

	public DataFile(Element el) {
		path = el.getAttributeValue("path");
		checksum = el.getAttributeValue("checksum", "");
		force = "true".equalsIgnoreCase(el.getAttributeValue("force"));
	}

	public final String getPath() {
		return path;
	}

	public final String getChecksum() {
		return checksum;
	}

	public final boolean isForce() {
		return force;
	}
}
