/*
 * Tests that the report of a backup job is mailed through SMTP. A GreenMail server on a free
 * loopback port accepts the user backup with the password secret. A temporary home with a config
 * folder becomes the ResourceRegistry, which is also set as the static Branding.licenseInfo.
 * runJob writes the SMTP settings and one contact to config/Profile.sys and then calls report(),
 * which runs a FileDeleter job for profile 42 and returns the text of its log. The tests check the
 * sent mail, the logged error when the password is wrong, and the report window saving its
 * settings.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

public class ReportMailTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GreenMail mail;
    private ResourceRegistry context;
    private BackupProfile set;
    private int port;

    @Before
    public void setUp() throws Exception
    {
        // A ServerSocket on port 0 reserves a free port; it is closed at once so that GreenMail
        // can bind that port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        mail.start();
        mail.setUser("backup@localhost", "backup", "secret");
        File home = tmp.newFolder("home");
        new File(home, "config").mkdirs();
        context = new ResourceRegistry(home);
        Branding.licenseInfo = context;
        set = new BackupProfile("42");
        set.setName("Documents");
        set.getLocalBackupSettings().setPath(tmp.newFolder("working").getPath());
    }

    @After
    public void tearDown()
    {
        mail.stop();
    }

    private String runJob(String password) throws Exception
    {
        SysFile sys = new SysFile(new File(context.getHomeDir(), "config/Profile.sys"));
        sys.put("smtp-host", "127.0.0.1");
        sys.put("smtp-port", String.valueOf(port));
        sys.put("smtp-user", "backup");
        sys.put("smtp-password", password);
        sys.put("CONTACT-1", "alice@localhost,Alice");
        sys.save();
        return report();
    }

    private String report() throws Exception
    {
        // The store is reloaded so that settings written just before, to Profile.sys or by the
        // dialog, are seen by the job.
        context.getBackupSetStore().load();
        // Deleting one new temporary file is enough to produce a job report.
        new FileDeleter(set, new BackupSetEvent(), new File[] { tmp.newFile("old.txt") }).run();
        File[] logs = new File(context.getHomeDir(), "log/BackupSet/42").listFiles();
        // Only the first log file in the profile's log folder is read, decoded as UTF-8.
        return new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
    }

    @Test
    public void theReportOfAJobIsMailedToTheContacts() throws Exception
    {
        String report = runJob("secret");

        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("alice@localhost", received[0].getAllRecipients()[0].toString());
        assertEquals("Documents: Backup completed successfully", received[0].getSubject());
        // The mail body has CRLF line ends, so it is converted to LF and trimmed before being
        // compared with the report.
        assertEquals(report.trim(), GreenMailUtil.getBody(received[0]).trim().replace("\r\n", "\n"));
    }

    @Test
    public void aWrongPasswordIsReportedAndNoMailIsSent() throws Exception
    {
        String report = runJob("wrong");

        assertEquals(0, mail.getReceivedMessages().length);
        // With (?s) the pattern can span lines. It expects an error entry saying the mail failed,
        // with the SMTP 535 authentication reply in its message.
        assertTrue(report, report.matches("(?s).*,error,,0,The report could not be mailed: .*535.*"));
    }

    @Test
    public void theReportWindowSavesTheServerTheReportIsMailedThrough() throws Exception
    {
        // The dialog needs a display, so the test is skipped on a headless machine.
        assumeFalse(GraphicsEnvironment.isHeadless());
        context.getBackupSetStore().getEntries().put("CONTACT-1", "alice@localhost,Alice");
        ReportDialog dialog = new ReportDialog(null);
        dialog.hostField.setText("127.0.0.1");
        dialog.portField.setText(String.valueOf(port));
        dialog.userField.setText("backup");
        dialog.passwordField.setText("secret");
        assertTrue(dialog.onOk());
        dialog.dispose();

        report();

        assertTrue(mail.waitForIncomingEmail(5000, 1));
        // A new dialog must read back the port and password that onOk saved.
        ReportDialog reopened = new ReportDialog(null);
        assertEquals(String.valueOf(port), reopened.portField.getText());
        assertEquals("secret", new String(reopened.passwordField.getPassword()));
        reopened.dispose();
    }
}
