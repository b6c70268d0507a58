package unnamed;

import org.jdom.Element;

/**
 * The patch file of an update: its path on the update server, its checksum and whether it must
 * be installed.
 */
public class UpdateItem {
	private String path;
	private String checksum;
	private boolean forced;

	public UpdateItem(Element el) {
		// path has no default and is null when the attribute is absent; checksum defaults to an
		// empty string.
		path = el.getAttributeValue("path");
		checksum = el.getAttributeValue("checksum", "");
		// Only a force value of "true", in any letter case, forces the update. An absent or
		// different value does not.
		forced = "true".equalsIgnoreCase(el.getAttributeValue("force"));
	}

	public final String getPath() {
		return path;
	}

	public final String getChecksum() {
		return checksum;
	}

	public final boolean isForced() {
		return forced;
	}
}
