package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * An update the server announces in its message file: the new version and its patch files.
 */
public class UpdateBatch {
	private String version;
	private ArrayList items = new ArrayList();

	UpdateBatch(Element message) {
		version = message.getAttributeValue("version", "");
		List children = message.getChildren("item");
		for (int i = 0; i < children.size(); i++) {
			items.add(new UpdateItem((Element)children.get(i)));
		}
	}

	public final List getItems() {
		return items;
	}

	public final String getVersion() {
		return version;
	}

	/**
	 * The location of the first patch file.
	 */
	public final String getLocation(boolean trim) {
		String location = ((UpdateItem)items.get(0)).getLocation();
		return trim ? location.trim() : location;
	}

	public final String getChecksum() {
		return ((UpdateItem)items.get(0)).getChecksum();
	}
}
