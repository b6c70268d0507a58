/*
 * Checks the local backup engine. It covers a BackupSetRunner run of set 42 into a destination
 * folder, pre and post commands, stopping through the command file, ProcessOutputReader, and
 * ChangeFileGenerator comparing two file trees. setUp creates a fresh ResourceRegistry in a
 * temporary home and installs it as Branding.licenseInfo. It registers one set whose working path
 * is a temporary folder and whose only source is working/42. It also attaches a listener that
 * records each event as "kind:message" in events, and the tests then read block files, log files
 * or those records.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

public class LocalBackupEngineTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceRegistry context;
    private BackupProfile set;
    private File working;
    /**
     * Event strings in the order they arrive; the assertions look at the last entry or at the
     * contents.
     */
    private final List events = new ArrayList();
    private final BackupSetEvent event = new BackupSetEvent();

    private static File write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Before
    public void setUp() throws Exception
    {
        context = new ResourceRegistry(tmp.newFolder("home"));
        // A static field, so each setUp replaces the registry left by the previous test.
        Branding.licenseInfo = context;
        working = tmp.newFolder("working");
        set = new BackupProfile("42");
        set.getLocalBackupSettings().setPath(working.getPath());
        set.getSources().add(new File(working, "42").getPath());
        context.getBackupSetStore().getBackupSets().add(set);
        event.addListener(new BackupEventAdapter() {
            public void doLogInfo(LogMessage m) { events.add("info:" + m); }
            public void doLogWarn(LogMessage m) { events.add("warn:" + m); }
            public void doLogError(LogMessage m) { events.add("error:" + m); }
            public void doCompleted(LogMessage m) { events.add("completed:" + m); }
        });
    }

    @Test
    public void seedLoadCopiesTheSetsFilesWithItsLog() throws Exception
    {
        write(new File(working, "42/a.txt"), "alpha");
        write(new File(working, "42/sub/b.txt"), "bravo!");
        File dest = new File(tmp.getRoot(), "dest");

        new BackupSetRunner(context, "42", "FILE", dest.getPath(), event).run();

        // The block files are sorted by name so the order of the last three entries is fixed. Each
        // block starts with a writeUTF header split on tabs, where field 0 is a type letter and
        // field 2 the path, followed by the raw data.
        File[] blocks = new File(dest, "files/block").listFiles();
        java.util.Arrays.sort(blocks);
        ArrayList entries = new ArrayList();
        for (int i = 0; i < blocks.length; i++)
        {
            DataInputStream in = new DataInputStream(new FileInputStream(blocks[i]));
            String[] header = in.readUTF().split("\t");
            // For a FileInputStream, available() gives the bytes left in the file, which are the
            // block's data.
            byte[] data = new byte[in.available()];
            in.readFully(data);
            in.close();
            entries.add(header[0] + " " + header[2] + " " + new String(data));
        }
        File src = new File(working, "42");
        // The last three blocks are expected in this order: the sub folder (type T, no data), then
        // sub/b.txt (type F, "bravo!"), then a.txt (type F, "alpha").
        assertEquals("T " + new File(src, "sub") + " ", entries.get(entries.size() - 3));
        assertEquals("F " + new File(src, "sub/b.txt") + " bravo!", entries.get(entries.size() - 2));
        assertEquals("F " + new File(src, "a.txt") + " alpha", entries.get(entries.size() - 1));
        File[] logs = new File(dest, "db/BackupSet/42").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".log"));
        assertEquals("completed:Backup completed successfully", events.get(events.size() - 1));
        // Waits up to 50 × 100 ms = 5 s for the lock file to go, since it can outlast the
        // completed event.
        for (int i = 0; i < 50 && set.getLockFile().exists(); i++)
            Thread.sleep(100);
        assertFalse(set.getLockFile().exists());
    }

    @Test
    public void preAndPostCommandOutputGoesToTheLog() throws Exception
    {
        // $((40+2)) is shell arithmetic, so the output pre-42 shows the command ran in a shell.
        // The exit code 3 should produce a warning that quotes the command.
        set.setPreCommand("echo pre-$((40+2)); exit 3");
        // Output sent to stderr with 1>&2 must still reach the log as info.
        set.setPostCommand("echo post-output 1>&2");
        new BackupSetRunner(context, "42", "FILE", new File(tmp.getRoot(), "dest").getPath(), event).run();
        assertTrue(events.toString(), events.contains("info:pre-42"));
        assertTrue(events.toString(), events.contains("warn:Command \"echo pre-$((40+2)); exit 3\" ended with exit code 3"));
        assertTrue(events.toString(), events.contains("info:post-output"));
    }

    @Test
    public void logFileOfARunWithAWarningEndsWithTheWarningStatus() throws Exception
    {
        write(new File(working, "42/a.txt"), "alpha");
        // Touches a file named warning in every folder under the set's temp dir; the run must then
        // finish with the success-with-warning status.
        set.setPreCommand("for d in " + set.getTempDir() + "/*; do touch $d/warning; done");
        File dest = new File(tmp.getRoot(), "dest");
        new BackupSetRunner(context, "42", "FILE", dest.getPath(), event).run();
        File[] logs = new File(dest, "db/BackupSet/42").listFiles();
        List lines = java.nio.file.Files.readAllLines(logs[0].toPath());
        // The last log line must end with the comma-separated fields info, empty, 0, the
        // BS_STOP_SUCCESS_WITH_WARNING key, and an empty last field.
        assertTrue((String) lines.get(lines.size() - 1), ((String) lines.get(lines.size() - 1)).endsWith(",info,,0,BS_STOP_SUCCESS_WITH_WARNING,"));
    }

    @Test
    public void commandOutputReaderReportsTheExitCodeWhenAsked() throws Exception
    {
        Process p = new ProcessBuilder(new String[] { "/bin/sh", "-c", "echo out; exit 3" }).start();
        // Waiting first means the process has exited, so the reader can see all output and the
        // exit code.
        p.waitFor();
        final List seen = new ArrayList();
        new ProcessOutputReader(p, new ProcessOutputListener() {
            public void onOutput(String line) { seen.add(line); }
            public void onExit(Integer exitCode) { seen.add(exitCode); }
        }, true).run();
        assertEquals("[out, 3]", seen.toString());
    }

    @Test
    public void commandOutputReaderWithoutAListenerReadsToTheEndAndCloses() throws Exception
    {
        Process p = new ProcessBuilder(new String[] { "/bin/sh", "-c", "echo out" }).start();
        p.waitFor();
        // With a null listener and false, the reader must still read to the end and close the
        // process's output stream, so the read below must throw IOException.
        new ProcessOutputReader(p, null, false).run();
        try
        {
            p.getInputStream().read();
            fail("the output stream is still open");
        }
        catch (java.io.IOException e)
        {
        }
    }

    @Test
    public void stopFileWrittenDuringARunStopsIt() throws Exception
    {
        write(new File(working, "42/a.txt"), "alpha");
        // sleep 5 keeps the run busy. After 1 s the lock file must exist, and writing "user" into
        // the command file then asks the run to stop.
        set.setPreCommand("sleep 5");
        File dest = new File(tmp.getRoot(), "dest");
        Thread run = new Thread(new BackupSetRunner(context, "42", "FILE", dest.getPath(), event));
        run.start();
        Thread.sleep(1000);
        assertTrue(set.getLockFile().exists());
        write(set.getCommandFile(), "user");
        // join waits at most 20 s. After the stop there must be no block folder, and the command
        // file must have been removed once acted on.
        run.join(20000);
        assertEquals("completed:Backup stopped by the user", events.get(events.size() - 1));
        assertFalse(new File(dest, "files/block").exists());
        assertFalse(set.getCommandFile().exists());
    }

    @Test
    public void changeListFindsNewUpdatedAndDeletedFiles() throws Exception
    {
        File src = new File(working, "42");
        write(new File(src, "keep.txt"), "same");
        write(new File(src, "change.txt"), "old");
        write(new File(src, "gone.txt"), "bye");
        // The first tree is built before any change, into its own store folder t1; the second goes
        // into t2.
        FileTreeLocal before = new FileTreeLocal(FileTreeLocal.createTree(tmp.newFolder("t1"))).buildTree(set, event);

        write(new File(src, "change.txt"), "new text");
        // Moves the time 5 s ahead, so the new time differs from the old one even on file systems
        // with coarse timestamps.
        new File(src, "change.txt").setLastModified(System.currentTimeMillis() + 5000);
        new File(src, "gone.txt").delete();
        write(new File(src, "added.txt"), "hello");
        FileTreeLocal after = new FileTreeLocal(FileTreeLocal.createTree(tmp.newFolder("t2"))).buildTree(set, event);

        ChangeFileGenerator changes = new ChangeFileGenerator(set, event);
        // The test calls start before generate, and calls stop only after the three iterators are
        // read.
        changes.start();
        changes.generate(before, after);
        // keep.txt has not changed, so it appears in none of the three lists.
        assertEquals("[" + new File(src, "added.txt") + "]", names(changes.getNewFileIterator()));
        assertEquals("[" + new File(src, "change.txt") + "]", names(changes.getUpdatedFileIterator()));
        assertEquals("[" + new File(src, "gone.txt") + "]", names(changes.getDeletedFileIterator()));
        changes.stop();
    }

    /**
     * Collects each FileEntry's name (a full path here) and returns the list's toString, for
     * example "[<src>/added.txt]".
     */
    private static String names(Iterator it)
    {
        ArrayList names = new ArrayList();
        while (it.hasNext())
            names.add(((FileEntry) it.next()).getName());
        return names.toString();
    }
}
