/*
 * Tests the replication receiver and its sender over a loopback socket. Before each test an
 * RpsServer is started on its own thread for one account whose folder is a temporary receiver
 * folder, and it is closed after the test. The helpers build a BackupSession to that server's
 * port, mirror a local folder with MirrorScanner, and map each local file to its copy on the
 * receiver. Other tests cover the XML account list, a receiver run in a child JVM, the read order
 * of an index chain, password refusal, and reconnecting in the middle of a transfer.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplicationTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File receiver;
    private ServerContext account;
    private RpsServer server;

    @Before
    public void start() throws IOException
    {
        receiver = tmp.newFolder("receiver");
        account = new ServerContext("test", "alice", "secret", receiver.getPath());
        // Port 0 is passed in, and session() later reads the port actually used through getPort.
        server = new RpsServer(account, new Logger(System.out), 0);
        // The server runs on its own thread so that the test thread can act as the client.
        new Thread(server).start();
    }

    @After
    public void stop() throws IOException
    {
        server.close();
    }

    private BackupSession session(File folder, String password)
    {
        // Only the host, the port, the user, the password and the folder are given; the other
        // arguments are empty strings or null.
        return new BackupSession("127.0.0.1", String.valueOf(server.getPort()), "", "", null, null, "alice", password, folder, null);
    }

    private void mirror(File folder, String password) throws IOException
    {
        new MirrorScanner(session(folder, password), new Logger(System.out), folder.getPath()).mirror();
    }

    private File copyOf(File file)
    {
        // The receiver keeps each file under files followed by the sender's absolute path. For
        // example, /t/src/a.txt maps to receiver/files/t/src/a.txt.
        return new File(receiver, "files" + file.getAbsolutePath());
    }

    private static void write(File file, String text) throws IOException
    {
        // Parent folders are created first so that nested names such as sub/d.txt can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private void assertMirrored(File dir) throws IOException
    {
        File[] local = dir.listFiles();
        // The entry counts of each local folder and its copy must match, so a file left behind on
        // the receiver after a delete or rename fails here before any contents are compared.
        assertEquals(dir.getPath(), local.length, copyOf(dir).list().length);
        for (int i = 0; i < local.length; i++)
        {
            if (local[i].isDirectory())
                assertMirrored(local[i]);
            else
                assertArrayEquals(local[i].getPath(), Files.readAllBytes(local[i].toPath()), Files.readAllBytes(copyOf(local[i]).toPath()));
        }
    }

    private File sourceFolder() throws IOException
    {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "first file");
        // 70000 bytes from a Random seeded with 1 give the same large binary content on every run.
        byte[] data = new byte[70000];
        new Random(1).nextBytes(data);
        Files.write(new File(src, "b.bin").toPath(), data);
        write(new File(src, "c.gz"), "stored as it is");
        write(new File(src, "sub/d.txt"), "in the sub-folder");
        return src;
    }

    @Test
    public void sendsFolder() throws IOException
    {
        File src = sourceFolder();
        mirror(src, "secret");
        assertMirrored(src);
    }

    @Test
    public void secondSendFollowsChangeDeleteAndRename() throws IOException
    {
        File src = sourceFolder();
        write(new File(src, "sub/x.txt"), "another sub-file!");
        // x.txt is given exactly the modification time of d.txt before the first send.
        assertTrue(new File(src, "sub/x.txt").setLastModified(new File(src, "sub/d.txt").lastModified()));
        mirror(src, "secret");
        // The longer text changes both the size and the content of a.txt for the second send.
        write(new File(src, "a.txt"), "changed, and longer");
        new File(src, "c.gz").delete();
        new File(src, "sub/x.txt").delete();
        assertTrue(new File(src, "sub/d.txt").renameTo(new File(src, "sub/e.txt")));
        assertTrue(new File(src, "b.bin").renameTo(new File(src, "b2.bin")));
        mirror(src, "secret");
        assertMirrored(src);
        assertFalse(copyOf(new File(src, "sub/d.txt")).exists());
        assertFalse(copyOf(new File(src, "b.bin")).exists());
        // The journal log sequence starts at 0, so one log sent leaves the next number at 1.
        assertEquals("the lone rename went as journal log 0", 1, account.getNextLogSeq());
        // Only whole seconds are compared (divided by 1000), so millisecond differences in the
        // stored time do not fail the test.
        assertEquals(new File(src, "sub/e.txt").lastModified() / 1000, copyOf(new File(src, "sub/e.txt")).lastModified() / 1000);
    }

    @Test
    public void accountListSavedAndLoaded() throws IOException
    {
        File file = new File(tmp.getRoot(), "accounts.xml");
        XmlListFile list = new XmlListFile(file, null);
        // The quote and angle brackets in this password check that XML escaping survives a save
        // and a load.
        list.addEntry(new ServerContext("one", "alice", "pa<ss>\"", "/data/one"));
        list.addEntry(new ServerContext("two", "bob", "x", "/data/two"));
        list.save();
        XmlListFile loaded = new XmlListFile(file, null);
        loaded.load();
        Iterator it = loaded.getEntries().iterator();
        ServerContext one = (ServerContext) it.next();
        assertEquals("one", one.getServerName());
        assertEquals("/data/one", one.getBaseDir());
        // authenticate checks a stamp built from user, password and the challenge s1. A stamp made
        // with another password must be refused.
        assertTrue(one.authenticate("s1", ServerContext.stamp("alice", "pa<ss>\"", "s1")));
        assertFalse(one.authenticate("s1", ServerContext.stamp("alice", "x", "s1")));
        assertEquals("bob", ((ServerContext) it.next()).getUserName());
        assertFalse(it.hasNext());
    }

    @Test
    public void receiverReadsItsAccountListWhateverTheDefaultCharset() throws IOException
    {
        // The folder name contains a non-ASCII letter, so the child JVM below, whose default
        // charset is ISO-8859-1, must still read the account list and print the path correctly.
        File folder = tmp.newFolder("r\u00e9cepteur");
        XmlListFile list = new XmlListFile(new File(folder, "accounts.xml"), null);
        list.addEntry(new ServerContext("receiver", "alice", "secret", folder.getPath()));
        list.save();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1", "-Dsun.stdout.encoding=UTF-8",
            "-cp", System.getProperty("java.class.path"), "unnamed.RpsServer", folder.getPath(), "0").redirectErrorStream(true).start();
        try
        {
            // Only the first line the child prints is read, decoded as UTF-8 to match the stdout
            // encoding set for it.
            String line = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream(), "UTF-8")).readLine();
            // The port is chosen by the child, so the expected text takes it from whatever follows
            // the last colon of the line itself.
            assertTrue(line, line.endsWith("Receiving into " + new File(folder, "files") + " on 127.0.0.1:" + line.substring(line.lastIndexOf(':') + 1)));
        }
        finally
        {
            // The child server keeps running, so it is destroyed even when the assertion fails.
            p.destroy();
        }
    }

    @Test
    public void indexChainNewestFirst() throws IOException
    {
        File file = new File(tmp.getRoot(), "index");
        Hashtable heads = new Hashtable();
        heads.put("files", new Integer(1));
        StorageContext context = new StorageContext(file, heads);
        PageIndex page = new PageIndex(context, 0);
        page.setEntry(1, 5, 0L);
        page.setEntry(5, 9, 1000L);
        // These offsets exceed the int range, so they only read back intact if the page stores
        // them as longs.
        page.setEntry(9, 7, 0x1234567890L);
        page.setEntry(7, 0, 3000000000000L);
        // The page is written to the same file that the StorageContext, and so the iterator, reads
        // from.
        BufferedRandomAccessFile out = new BufferedRandomAccessFile(file, "rw");
        page.writeTo(out);
        out.close();
        IndexOffsetIterator it = new IndexOffsetIterator(context, "files");
        // The expected order is the reverse of the setEntry calls, and the offset 0 given with
        // entry 1 is never returned.
        assertEquals(new Long(3000000000000L), it.next());
        assertTrue(it.hasNext());
        assertEquals(new Long(0x1234567890L), it.next());
        assertTrue(it.hasNext());
        assertEquals(new Long(1000L), it.next());
        assertFalse(it.hasNext());
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException
    {
        File src = sourceFolder();
        try
        {
            mirror(src, "wrong");
            fail();
        }
        catch (RpsException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Password is incorrect"));
        }
        // A refused login must not leave a files folder on the receiver.
        assertFalse(new File(receiver, "files").exists());
    }

    @Test
    public void reconnectsDuringTransfer() throws IOException
    {
        File src = sourceFolder();
        File file = new File(src, "b.bin");
        SendHandler sender = new SendHandler(session(src, "secret"), new Logger(System.out));
        sender.connect();
        long before = System.currentTimeMillis();
        // reconnectTimeout is static and shared with every other test; setting it to 0 is expected
        // to force a reconnect during sendFile, which lastReconnect confirms below.
        RpsHandler.reconnectTimeout = 0;
        try
        {
            sender.sendFile(file.getPath());
        }
        finally
        {
            // The static timeout is restored to 15 minutes (900000 ms) even if the send throws, so
            // later tests are unaffected.
            RpsHandler.reconnectTimeout = 15 * 60 * 1000;
        }
        sender.closeGracefully();
        assertTrue(sender.lastReconnect >= before);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copyOf(file).toPath()));
    }
}
