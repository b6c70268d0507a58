/*
 * send builds one SMTP session from the entries, addresses the message from smtp-user to every
 * contact and sends the report file's text as the UTF-8 body.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails the report of a backup job to the user's contacts through the SMTP server of the
 * settings (entries smtp-host, smtp-port, smtp-user, smtp-password), logging in with
 * PasswordAuthenticator.
 */
public class ReportMailer
{
	public static final void send(HashMap entries, String subject, File report) throws MessagingException, IOException
	{
		ArrayList contacts = ContactPanel.getContacts(entries);
		// Nothing is sent, and no error raised, when no SMTP host is set or the user has no
		// contacts.
		if (entries.get("smtp-host") == null || contacts.isEmpty())
			return;
		Properties props = new Properties();
		props.put("mail.smtp.host", entries.get("smtp-host"));
		// Port 25 when the smtp-port entry is absent.
		props.put("mail.smtp.port", entries.containsKey("smtp-port") ? entries.get("smtp-port") : "25");
		// Login is always requested, with the smtp-user and smtp-password entries.
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new PasswordAuthenticator((String) entries.get("smtp-user"), (String) entries.get("smtp-password")));
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress((String) entries.get("smtp-user")));
		for (int i = 0; i < contacts.size(); i++)
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(((IdNamePair) contacts.get(i)).getLabel()));
		message.setSubject(subject);
		message.setText(new String(Files.readAllBytes(report.toPath()), "UTF-8"), "UTF-8");
		Transport.send(message);
	}
}
