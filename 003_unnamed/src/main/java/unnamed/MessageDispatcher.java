package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The message file (auas-message.xml) in the agent home through which the server tells the
 * client of an update that waits, or of the result of one.
 */
public class MessageDispatcher {
	private File file;

	public MessageDispatcher(File dir) {
		file = new File(dir, "auas-message.xml");
	}

	public final boolean hasMessage() {
		return file.exists();
	}

	public final void dispatchUpdateAvailable(AutoUpdateInfo update) throws IOException {
		Element root = new Element("message");
		root.setAttribute("type", "update-available");
		root.setAttribute("name", update.getName());
		root.setAttribute("version", update.getVersion(true));
		root.setAttribute("description", update.getDescription());
		root.setAttribute("release-date", update.getReleaseDate());
		DataFile data = update.getDataFile();
		Element item = new Element("item");
		item.setAttribute("location", data.getPath());
		item.setAttribute("checksum", data.getChecksum());
		item.setAttribute("forced", String.valueOf(data.isForce()));
		root.addContent(item);
		write(root);
	}

	public final void dispatch(ResultMessage message) throws IOException {
		Element root = new Element("message");
		root.setAttribute("type", message.getStatus());
		root.setAttribute("subject", message.getCode() != null ? message.getCode() : "");
		root.setAttribute("detail", message.getDetail() != null ? message.getDetail() : "");
		write(root);
	}

	private final void write(Element root) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		} finally {
			out.close();
		}
	}
}
