package unnamed;

import org.jdom.Element;

/**
 * One patch file of an update the server announces: where it is, its checksum and whether it
 * must be installed.
 */
public class UpdateItem {
	private String location;
	private String checksum;
	private boolean forced;

	UpdateItem(Element el) {
		location = el.getAttributeValue("location", "");
		checksum = el.getAttributeValue("checksum", "");
		forced = "true".equalsIgnoreCase(el.getAttributeValue("forced"));
	}

	final String getLocation() {
		return location;
	}

	final String getChecksum() {
		return checksum;
	}

	public final boolean isForced() {
		return forced;
	}
}
