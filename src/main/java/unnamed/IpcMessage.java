/*
 * Holds one request or reply of the file-based channel and turns it into a small XML file and
 * back. A request starts with a method and a subject, the reply side fills in success, result and
 * message, and content carries the payload. write stores every field as an attribute of a single
 * message element, with the content as its text. read rebuilds the same fields, so a round trip
 * keeps them all.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * One request ("poll" or "do" a subject, with content) or its reply (success, result, message),
 * kept as an XML file on the channel.
 */
public class IpcMessage {
	private String method;
	private String subject;
	/**
	 * Result, message and content start empty, and their setters turn null into empty, so these
	 * three fields are never null; an attribute missing from a file read back also becomes empty.
	 */
	private String content = "";
	private boolean success;
	private String result = "";
	private String message = "";

	public IpcMessage(String method, String subject) {
		this.method = method;
		this.subject = subject;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	public final void setResult(String result) {
		this.result = result != null ? result : "";
	}

	public final void setMessage(String message) {
		this.message = message != null ? message : "";
	}

	final void setContent(String content) {
		this.content = content != null ? content : "";
	}

	public final String getSubject() {
		return subject;
	}

	public final String getContent() {
		return content;
	}

	final String getMethod() {
		return method;
	}

	final String getResult() {
		return result;
	}

	final String getMessage() {
		return message;
	}

	/**
	 * Written beside the target and renamed, so the other side never reads half a message.
	 */
	final void write(File file) throws IOException {
		Element root = new Element("message");
		root.setAttribute("method", method);
		root.setAttribute("subject", subject);
		root.setAttribute("success", String.valueOf(success));
		root.setAttribute("result", result);
		root.setAttribute("message", message);
		root.setText(content);
		// The temporary name is the target plus ".tmp", so a reply meant for status.xml is first
		// written to status.xml.tmp and only then renamed.
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			// Raw format adds no indenting, so the content text is written exactly as it is held.
			new XMLOutputter(Format.getRawFormat()).output(new Document(root), out);
		} finally {
			out.close();
		}
		// If the rename fails, the .tmp file stays where it is and the target is reported as
		// unwritable.
		if (!tmp.renameTo(file)) {
			throw new IOException("Unable to write " + file);
		}
	}

	static final IpcMessage read(File file) throws IOException {
		try {
			Element root = new SAXBuilder().build(file).getRootElement();
			IpcMessage msg = new IpcMessage(root.getAttributeValue("method"), root.getAttributeValue("subject"));
			// Success is true only for the exact text "true"; a missing or different value reads
			// as false.
			msg.setSuccess("true".equals(root.getAttributeValue("success")));
			msg.setResult(root.getAttributeValue("result"));
			msg.setMessage(root.getAttributeValue("message"));
			msg.setContent(root.getText());
			return msg;
		} catch (JDOMException e) {
			// Parse errors come out as an IOException that names the file; only the parser's
			// message text is kept.
			throw new IOException("Bad message " + file + ": " + e.getMessage());
		}
	}
}
