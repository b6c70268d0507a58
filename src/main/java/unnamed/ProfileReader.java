package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads a user's Profile.sys, an XML document whose root element names the user in its user
 * attribute. The caller passes the file through XorDecryptingInputStream.
 */
public class ProfileReader {
	private ConfigManager configManager;
	private String userName;

	public ProfileReader(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public final void load(InputStream input) throws IOException,
			ProjectException, ConfigException {
		// Cleared first, so a failed load leaves getUserName null instead of the previous user.
		userName = null;
		Document doc = null;
		try {
			// An IOException from reading the input propagates unchanged.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
		}
		catch (ParserConfigurationException e) {
			throw new ProjectException(e.getMessage());
		}
		catch (SAXException e) {
			throw new ProjectException("Invalid profile: " + e.getMessage());
		}
		String user = doc.getDocumentElement().getAttribute("user");
		// DOM returns "" for a missing attribute too, so both a missing and an empty user raise
		// UserNotExistException.
		if (user.equals("")) {
			throw new UserNotExistException();
		}
		userName = user;
	}

	public final String getUserName() {
		return userName;
	}
}
