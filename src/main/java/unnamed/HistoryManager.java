/*
 * Keeps versions in a LinkedHashMap keyed by the trimmed version, in the order add receives them,
 * and links each entry to the one before it. load reads the entry elements of an XML file through
 * JDOM into a fresh history. save writes the same attributes back with the product name, and
 * createHistory builds and saves a one-entry history. Parse and read failures surface as the
 * unchecked ConfigurationException, write failures as HistoryFileException.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The versions a product went through (history.xml): the original version first, each
 * installed update after the one it was installed on.
 */
public class HistoryManager {
	private String product;
	/**
	 * Insertion order is the version order; a repeated version replaces the earlier value but
	 * keeps its first position.
	 */
	private LinkedHashMap versions = new LinkedHashMap();
	private HistoryEntry original;
	private HistoryEntry latest;

	public HistoryManager(String product) {
		this.product = product;
	}

	public static final void createHistory(String product, String version, String path) {
		HistoryManager history = new HistoryManager(product);
		HistoryEntry entry = new HistoryEntry(version);
		entry.setSource("original");
		history.add(entry);
		try {
			history.save(path);
		} catch (HistoryFileException e) {
			throw new ConfigurationException(e.getMessage());
		}
	}

	public final void load(String path) {
		versions = new LinkedHashMap();
		original = null;
		// These are reset so that a reload does not chain onto the previous history's latest
		// entry.
		latest = null;
		try {
			Element root = new SAXBuilder().build(new File(path)).getRootElement();
			Iterator it = root.getChildren("entry").iterator();
			while (it.hasNext()) {
				Element el = (Element)it.next();
				HistoryEntry entry = new HistoryEntry(el.getAttributeValue("version"));
				// Missing date or source attributes become empty strings through the setters.
				entry.setDate(el.getAttributeValue("date"));
				entry.setSource(el.getAttributeValue("source"));
				add(entry);
			}
		} catch (JDOMException e) {
			throw new ConfigurationException("Xml parse error:\n" + e.getLocalizedMessage());
		} catch (IOException e) {
			throw new ConfigurationException("Unable to open " + path);
		}
	}

	public final void add(HistoryEntry entry) {
		String version = entry.getVersion(true);
		// The first entry added becomes the original, and later ones are linked both ways to the
		// current latest; adding 1.0, 1.1, 1.2 gives 1.1 a previous of 1.0 and a next of 1.2.
		if (latest == null) {
			original = entry;
		} else {
			latest.setNextVersion(version);
			entry.setPreviousVersion(latest.getVersion(true));
		}
		latest = entry;
		versions.put(version, entry);
	}

	public final void save(String path) throws HistoryFileException {
		Element root = new Element("history");
		// A null product is written as an empty attribute.
		root.setAttribute("product", product != null ? product : "");
		Iterator it = versions.values().iterator();
		while (it.hasNext()) {
			HistoryEntry entry = (HistoryEntry)it.next();
			Element el = new Element("entry");
			// Only version, date and source are written; the previous and next links are rebuilt
			// by add when the file is loaded.
			el.setAttribute("version", entry.getVersion(true));
			el.setAttribute("date", entry.getDate());
			el.setAttribute("source", entry.getSource());
			root.addContent(el);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new HistoryFileException("Unable to write " + path + ": " + e.getMessage());
		}
	}

	public final String getOriginalVersion() {
		// Null until an entry has been added.
		return original != null ? original.getVersion(true) : null;
	}

	public final String getLatestVersion() {
		return latest != null ? latest.getVersion(true) : null;
	}

	public final LinkedHashMap getVersionMap() {
		return versions;
	}

	public final boolean isLatestVersion(String version) {
		// The input is not trimmed while the stored version is, so " 1.2" does not match a latest
		// version of 1.2.
		return version != null && version.equals(getLatestVersion());
	}

	public final boolean isOriginalVersion(String version) {
		return version != null && version.equals(getOriginalVersion());
	}

	public final boolean isUpdateVersion(String version) {
		// True for any stored version except the first one added.
		return containsVersion(version) && !isOriginalVersion(version);
	}

	public final boolean containsVersion(String version) {
		// The keys are trimmed versions, so the lookup needs the trimmed form.
		return versions.containsKey(version);
	}
}
