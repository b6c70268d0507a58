/*
 * Writes and reads one XML file, auas-message.xml in a given folder, whose root element "message"
 * carries a type attribute. dispatchUpdateAvailable and dispatch each replace the whole file. poll
 * reads the file back and fills exactly one of the two getters, depending on whether the type is
 * "update-available". hasPending and removeMessage tell whether a message waits and clear it.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The message file (auas-message.xml) in the agent home through which the server tells the
 * client of an update that waits, or of the result of one.
 */
public class MessageDispatcher {
	private File file;
	/**
	 * Filled by poll; at most one of these two is non-null after a poll.
	 */
	private AutoUpdateInfo updateBatch;
	private ResultMessage serverMessage;

	public MessageDispatcher(File dir) {
		file = new File(dir, "auas-message.xml");
	}

	/**
	 * True once no message file is left.
	 */
	public final boolean removeMessage() {
		// A missing file counts as removed; otherwise the result is whether the delete worked.
		return !file.exists() || file.delete();
	}

	public final void dispatchUpdateAvailable(AutoUpdateInfo update) throws IOException {
		Element root = new Element("message");
		root.setAttribute("type", "update-available");
		root.setAttribute("name", update.getName());
		root.setAttribute("version", update.getVersion(true));
		root.setAttribute("release-date", update.getReleaseDate());
		root.addContent(new Element("Description").setText(update.getDescription()));
		UpdateItem item = update.getDataFile();
		Element data = new Element("DataFile");
		data.setAttribute("path", item.getPath());
		data.setAttribute("checksum", item.getChecksum());
		// The force flag is written as the text true or false.
		data.setAttribute("force", String.valueOf(item.isForced()));
		root.addContent(data);
		write(root);
	}

	public final void dispatch(ResultMessage message) throws IOException {
		Element root = new Element("message");
		root.setAttribute("type", message.getStatus());
		// A null code or detail is stored as an empty attribute.
		root.setAttribute("subject", message.getCode() != null ? message.getCode() : "");
		root.setAttribute("detail", message.getDetail() != null ? message.getDetail() : "");
		write(root);
	}

	public final boolean hasPending() {
		return file.exists();
	}

	/**
	 * Reads the message file: an update the server announces, or a result it reports.
	 */
	public final void poll() throws IOException, JDOMException {
		if (!file.exists()) {
			throw new FileNotFoundException(new StringBuffer().append(file.getPath()).append(" not found").toString());
		}
		Element root = new SAXBuilder().build(file).getRootElement();
		// Both are cleared only after the file parses, so the getters never mix this poll with an
		// earlier one.
		updateBatch = null;
		serverMessage = null;
		if ("update-available".equals(root.getAttributeValue("type"))) {
			updateBatch = new AutoUpdateInfo("", "");
			updateBatch.parse(root);
		} else {
			serverMessage = new ResultMessage();
			serverMessage.setType(root.getAttributeValue("type"));
			serverMessage.setSubject(root.getAttributeValue("subject"));
			serverMessage.setDetail(root.getAttributeValue("detail"));
		}
	}

	public final AutoUpdateInfo getUpdateBatch() {
		return updateBatch;
	}

	public final ResultMessage getServerMessage() {
		return serverMessage;
	}

	private final void write(Element root) throws IOException {
		// Opening the stream truncates any earlier message, and the stream is closed even when the
		// output fails.
		FileOutputStream out = new FileOutputStream(file);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		} finally {
			out.close();
		}
	}
}
