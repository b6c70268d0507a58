package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageDispatcherTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clientReadsBackTheUpdateTheServerAnnounces() throws Exception
    {
        File home = tmp.getRoot();
        Element el = new Element("AutoUpdate");
        el.setAttribute("name", "obm");
        el.setAttribute("version", " 6.0.0.1 ");
        el.setAttribute("release-date", "2026-12-01");
        Element data = new Element("DataFile");
        data.setAttribute("path", " /patches/obm-6.0.0.1.zip ");
        data.setAttribute("checksum", "abc123");
        data.setAttribute("force", "true");
        el.addContent(data);
        AutoUpdateInfo update = new AutoUpdateInfo("obm", "6.0.0.1");
        update.parse(el);
        new MessageDispatcher(home).dispatchUpdateAvailable(update);

        MessageDispatcher client = new MessageDispatcher(home);
        assertTrue(client.hasPending());
        client.poll();
        assertNull(client.getServerMessage());
        UpdateBatch batch = client.getUpdateBatch();
        assertEquals("6.0.0.1", batch.getVersion());
        assertEquals("/patches/obm-6.0.0.1.zip", batch.getLocation(true));
        assertEquals(" /patches/obm-6.0.0.1.zip ", batch.getLocation(false));
        assertEquals("abc123", batch.getChecksum());
        assertEquals(1, batch.getItems().size());
        assertTrue(((UpdateItem)batch.getItems().get(0)).isForced());
    }

    @Test
    public void clientReadsBackTheResultTheServerReports() throws Exception
    {
        File home = tmp.getRoot();
        new MessageDispatcher(home).dispatch(ResultMessages.createServerCorruptedMessage("HEADING", "Restore failed"));

        MessageDispatcher client = new MessageDispatcher(home);
        client.poll();
        assertNull(client.getUpdateBatch());
        ResultMessage message = client.getServerMessage();
        assertEquals("server-corrupted", message.getStatus());
        assertEquals("HEADING", message.getCode());
        assertEquals("Restore failed", message.getDetail());
    }

    @Test(expected = FileNotFoundException.class)
    public void pollWithoutAMessageFileFails() throws Exception
    {
        MessageDispatcher client = new MessageDispatcher(tmp.getRoot());
        assertFalse(client.hasPending());
        client.poll();
    }
}
