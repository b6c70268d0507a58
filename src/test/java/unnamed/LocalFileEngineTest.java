/*
 * Checks the local file layer: building a selection tree into a FileListStore, timed version file
 * names and restoring a set as it was at an earlier time, BufferedRandomAccessFile across its
 * pages, link detection, and FileUtil's copy, rename and delete. Each test works in its own
 * temporary folder. The names helper shows store entries by their last name part, with a trailing
 * slash for folders.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

public class LocalFileEngineTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private static String names(Collection entries)
    {
        ArrayList names = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext(); )
        {
            FileEntry e = (FileEntry) it.next();
            // Only the last path element is kept, so entries from different folders can look the
            // same.
            names.add(new File(e.getName()).getName() + (e.isDir() ? "/" : ""));
        }
        return names.toString();
    }

    @Test
    public void selectionTreeOfAFolderSkipsTheExcludedOneAndKeepsComparatorOrder() throws Exception
    {
        File src = tmp.newFolder("src");
        write(new File(src, "b.txt"), "b");
        write(new File(src, "a.txt"), "a");
        write(new File(src, "sub/c.txt"), "c");
        write(new File(src, "skip/d.txt"), "d");
        write(new File(src, "docs/e.doc"), "e");
        write(new File(src, "docs/f.log"), "f");
        File other = tmp.newFolder("other");
        write(new File(other, "keep.doc"), "k");
        write(new File(other, "drop.log"), "l");
        BackupProfile profile = new BackupProfile("1");
        profile.getSources().add(src.getPath());
        profile.getExcludedPaths().add(new File(src, "skip").getPath());
        // A rule on other with the pattern *.doc keeps keep.doc there and drops drop.log.
        profile.getPathRules().add(new PathRule(other.getPath(), "*.doc"));

        FileListStore store = FileTreeLocal.createTree(tmp.newFolder("store"));
        new FileTreeLocal(store).buildTree(profile, new BackupSetEvent());

        // Folders come before files, each group in name order: docs/ and sub/, then a.txt and
        // b.txt, even though b.txt was written first. The excluded skip folder is absent.
        assertEquals("[docs/, sub/, a.txt, b.txt]", names(store.getEntries(src.getPath())));
        assertEquals("[c.txt]", names(store.getEntries(new File(src, "sub").getPath())));
        assertEquals("[keep.doc]", names(store.getEntries(other.getPath())));
        // The common parent of the two sources also gets entries, one folder for each source.
        assertEquals("[other/, src/]", names(store.getEntries(tmp.getRoot().getPath())));
        store.close();
        // Reopening the same folder and loading must give the same entry count, which shows that
        // close persisted the tree.
        FileListStore reopened = FileTreeLocal.createTree(new File(tmp.getRoot(), "store"));
        reopened.load();
        assertEquals(store.count(), reopened.count());
    }

    @Test
    public void timedVersionsAndTheTreeAsAtTheEarlierTime() throws Exception
    {
        File work = tmp.newFolder("work");
        File set = new File(work, "7");
        TimedFileName timed = new TimedFileName();
        // t1 and t2 are one minute apart.
        long t1 = 1600000000000L, t2 = t1 + 60000L;
        String a = new File(set, "a.txt").getPath();
        // Writes two versions of a.txt and one of b.txt at the paths getAddedPath derives, plus a
        // deletion marker for gone.txt at t1.
        write(new File(timed.getAddedPath(a, t1)), "first");
        write(new File(timed.getAddedPath(a, t2)), "second");
        write(new File(timed.getAddedPath(new File(set, "b.txt").getPath(), t2)), "b");
        timed.createDelFile(new File(set, "gone.txt").getPath(), t1);

        // Parsing a derived name gives back the action ADD, the base path, and the time it was
        // built with.
        TimedFile parsed = timed.parseFileName(timed.getAddedPath(a, t2));
        assertEquals("ADD", parsed.getAction());
        assertEquals(a, parsed.getBaseName());
        assertEquals(t2, parsed.getRefTime());
        // findFileInView returns the version in effect at the given time: the first at t1, the
        // second at t2.
        assertEquals(t1, timed.findFileInView(a, t1).getRefTime());
        assertEquals(t2, timed.findFileInView(a, t2).getRefTime());
        // Three base names have entries, yet only two are listed at t2.
        assertEquals(2, timed.listFiles(set, t2).size());

        BackupProfile profile = new BackupProfile("7");
        profile.getLocalBackupSettings().setPath(work.getPath());
        FileListStore store = FileTreeLocal.createTree(tmp.newFolder("store"));
        // Restores set 7 as it was at t1. b.txt only exists from t2 on, so only a.txt is listed,
        // and its original path is rewritten with the t1 content "first".
        new FileTreeBackup(store, new ResourceRegistry(tmp.getRoot())).backupFiles(profile, new BackupSetEvent(), t1);
        assertEquals("[a.txt]", names(store.getEntries("ROOT")));
        assertEquals("first", new String(java.nio.file.Files.readAllBytes(new File(a).toPath())));
    }

    @Test
    public void pagedFileReadsBackBytesWrittenAcrossPageBoundaries() throws Exception
    {
        File f = new File(tmp.getRoot(), "paged.dat");
        byte[] data = new byte[5000];
        // The cast wraps each value modulo 256, giving non-zero bytes whose position can be
        // checked after reading back.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        // The third argument is 8, far smaller than the writes, so the 3000-byte write and the
        // 8-byte long each span several pages.
        BufferedRandomAccessFile out = new BufferedRandomAccessFile(f, "rw", 8);
        // The file first gets 5000 zero bytes to write into.
        out.write(new byte[5000], 0, 5000);
        out.seek(200);
        out.write(data, 0, 3000);
        // After 3000 bytes from offset 200 the pointer is at 3200; skipping 1800 puts the long at
        // 5000, so the file grows to 5008 bytes.
        out.seek(out.getFilePointer() + 1800);
        out.writeLong(0x1122334455667788L);
        out.close();
        assertEquals(5008, f.length());

        BufferedRandomAccessFile in = new BufferedRandomAccessFile(f, "r", 8);
        byte[] back = new byte[3000];
        in.seek(200);
        in.readFully(back);
        assertArrayEquals(java.util.Arrays.copyOf(data, 3000), back);
        in.seek(5000);
        assertEquals(0x1122334455667788L, in.readLong());
        in.close();
    }

    @Test
    public void aRelativePathToAnOrdinaryFileIsNoLink() throws Exception
    {
        // Created under target with a relative path, so isLink gets a relative name. The finally
        // removes the file even if the assertion fails.
        File plain = File.createTempFile("plain", ".txt", new File("target"));
        try
        {
            assertFalse(plain.getPath(), new LocalNixUtil().isLink(plain.getPath()));
        }
        finally
        {
            plain.delete();
        }
    }

    @Test
    public void fileUtilCopiesAndDeletesATreeAndNamesTempFiles() throws Exception
    {
        File from = tmp.newFolder("from");
        write(new File(from, "x/y.txt"), "yy");
        write(new File(from, "z.txt"), "zzz");
        File to = new File(tmp.getRoot(), "to");
        FileUtil.copyTree(from, to, false);
        assertEquals("yy", new String(java.nio.file.Files.readAllBytes(new File(to, "x/y.txt").toPath())));
        // The copy keeps the last-modified time of each file.
        assertEquals(new File(from, "z.txt").lastModified(), new File(to, "z.txt").lastModified());
        File moved = new File(tmp.getRoot(), "moved");
        assertTrue(FileUtil.renameFile(to, moved));
        assertEquals(5, FileUtil.deleteTree(moved));
        assertFalse(moved.exists());
        File linked = tmp.newFolder("linked");
        java.nio.file.Files.createSymbolicLink(new File(linked, "link").toPath(), from.toPath());
        // The link inside linked points at from; deleting linked removes the link but leaves the
        // files under from.
        FileUtil.deleteTree(linked);
        assertFalse(linked.exists());
        assertTrue("a linked folder is left alone", new File(from, "x/y.txt").exists());
        // toTempName appends ".tmp" to the name.
        assertEquals("big.iso.tmp", FileUtil.toTempName("big.iso"));
    }
}
