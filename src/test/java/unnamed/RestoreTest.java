/*
 * Tests restoring, verifying and stopping the backups of one profile. Each test gets a temporary
 * home registry, set as the static Branding.licenseInfo, and profile 42 named Docs, whose only
 * source is working/42. The profile is added to the store, and the password secret is stored with
 * it. seedLoad runs the profile with FILE into the work folder's 42/seed and waits for its lock
 * file to go. The tests then restore that copy with DecryptionTask, pick versions from
 * hand-written blocks, check damaged blocks with VerifyDialog.verify, expect a wrong key to fail,
 * and stop a restore from its progress window.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

public class RestoreTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceRegistry context;
    private BackupProfile set;
    private File source;

    @Before
    public void setUp() throws Exception
    {
        context = new ResourceRegistry(tmp.newFolder("home"));
        Branding.licenseInfo = context;
        File working = tmp.newFolder("working");
        set = new BackupProfile("42");
        set.setName("Docs");
        set.getLocalBackupSettings().setPath(working.getPath());
        // The source folder lies inside the working folder set as the local backup path.
        source = new File(working, "42");
        set.getSources().add(source.getPath());
        context.getBackupSetStore().getBackupSets().add(set);
        context.getBackupSetStore().getEntries().put("password", "secret");
    }

    private File write(String name, byte[] data) throws Exception
    {
        File f = new File(source, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    private File seedLoad() throws Exception
    {
        File dest = new File(context.getWorkDir(), "42/seed");
        new BackupSetRunner(context, "42", "FILE", dest.getPath(), new BackupSetEvent()).run();
        // The lock file is polled up to 50 times, 100 ms apart, which gives about 5 seconds.
        for (int i = 0; i < 50 && set.getLockFile().exists(); i++)
            Thread.sleep(100);
        return dest;
    }

    @Test
    public void restoresTheSeedLoadByteForByte() throws Exception
    {
        byte[] data = new byte[100000];
        new Random(7).nextBytes(data);
        File big = write("sub/data.bin", data);
        File small = write("a.txt", "alpha".getBytes());
        File copy = seedLoad();
        File target = tmp.newFolder("restored");

        new DecryptionTask(DecryptionTask.listBlocks(copy), "Current", copy, target, new DecryptEventDispatcher(), null).decryptFiles();

        // Restored files land under the target followed by each source file's full path.
        assertArrayEquals(data, Files.readAllBytes(new File(target, big.getPath()).toPath()));
        assertArrayEquals("alpha".getBytes(), Files.readAllBytes(new File(target, small.getPath()).toPath()));
        // The modification times must come back exactly, to the millisecond.
        assertEquals(big.lastModified(), new File(target, big.getPath()).lastModified());
        assertEquals(small.lastModified(), new File(target, small.getPath()).lastModified());
    }

    private static void block(File dir, int n, String version, String name, String text) throws Exception
    {
        dir.mkdirs();
        // Block file names are 0000000 followed by n, so block 1 is named 00000001.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "0000000" + n)));
        // The header is one writeUTF string of tab-separated fields, followed by the raw text. The
        // length field uses text.length(), which matches the byte count only because these texts
        // are ASCII.
        out.writeUTF("F\t42\t" + name + "\t1000\t" + text.length() + "\thost\t400\t" + version + "\t\t");
        out.write(text.getBytes());
        out.close();
    }

    @Test
    public void versionsRestoreInTimeOrderUpToTheChosenOne() throws Exception
    {
        File copy = tmp.newFolder("copy");
        File blocks = new File(copy, "files/block");
        block(blocks, 1, "Current", "a.txt", "now");
        block(blocks, 2, "2026-03-01-10-00-00", "a.txt", "march");
        block(blocks, 3, "2025-12-31-23-59-59", "a.txt", "december");
        block(blocks, 4, "Current", "new.txt", "new");
        File target = tmp.newFolder("restored");

        DecryptionTask task = new DecryptionTask(DecryptionTask.listBlocks(copy), "2026-03-01-10-00-00", copy, target, new DecryptEventDispatcher(), null);
        // The versions come back sorted by time, with Current last.
        assertEquals("[2025-12-31-23-59-59, 2026-03-01-10-00-00, Current]", task.getVersions().toString());
        task.decryptFiles();

        // Restoring up to the middle version leaves the content march. new.txt exists only in
        // Current, so it is not restored.
        assertEquals("march", new String(Files.readAllBytes(new File(target, "a.txt").toPath())));
        assertFalse(new File(target, "new.txt").exists());
    }

    @Test
    public void verifyNamesTheFilesWhoseBlocksAreDamaged() throws Exception
    {
        File cut = write("a.txt", "alpha".getBytes());
        File changed = write("b.txt", "bravo".getBytes());
        write("c.txt", "charlie".getBytes());
        File[] blocks = new File(seedLoad(), "files/block").listFiles();
        for (int i = 0; i < blocks.length; i++)
        {
            DataInputStream in = new DataInputStream(new FileInputStream(blocks[i]));
            String header = in.readUTF();
            in.close();
            RandomAccessFile block = new RandomAccessFile(blocks[i], "rw");
            // The trailing tab matches the exact path field, so one file's name cannot match
            // inside a longer one.
            if (header.contains(cut.getPath() + "\t"))
                block.setLength(block.length() - 1);
            if (header.contains(changed.getPath() + "\t"))
            {
                // Overwriting the last byte keeps b.txt's block the same length but changes its
                // content.
                block.seek(block.length() - 1);
                block.write('O');
            }
            block.close();
        }

        ArrayList lines = VerifyDialog.verify(context, set);

        // c.txt is untouched, so it adds no line of its own. That leaves the count, the
        // damaged-block line and the differs line.
        assertEquals(3, lines.size());
        assertEquals("Files checked: 3", lines.get(0));
        assertTrue(lines.toString(), lines.get(1).toString().matches(cut.getPath() + ": The backup block .* is damaged."));
        assertEquals(changed.getPath() + " differs from its source", lines.get(2));
        // verify must remove its work file once it is done.
        assertFalse(set.getWorkFile("verify").exists());
    }

    @Test
    public void aWrongKeyGivesTheDecryptError() throws Exception
    {
        try
        {
            // guess is not the stored password secret, so the key check fails with a
            // DecryptionException.
            new RestoreTask(context, set, "guess", "", new DecryptEventDispatcher(), null).execute();
            fail();
        }
        catch (DecryptionException e)
        {
            assertEquals("The encrypting key is not correct.", e.getMessage());
        }
    }

    @Test
    public void stopInTheProgressWindowStopsTheRestore() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Sixty files make the restore last long enough to be stopped midway.
        for (int i = 0; i < 60; i++)
            write("f" + i + ".txt", ("file " + i).getBytes());
        seedLoad();
        DecryptDialog dialog = new DecryptDialog(null, set);
        assertEquals("Current", dialog.getVersion());
        dialog.saveToFileCheckBox.setSelected(true);
        File target = tmp.newFolder("restored");
        dialog.savePathField.setText(target.getPath());
        dialog.passwordField.setText("secret");
        dialog.startRestore();
        // startRestore sets the dispatcher from another thread, so the test spins until it
        // appears.
        while (dialog.dispatcher == null)
            Thread.yield();
        dialog.dispatcher.addListener(new DecryptListenerAdapter() {
            public void doFileDecrypted(LogMessage msg)
            {
                try
                {
                    // Sleeping 100 ms after each restored file slows the restore so that the stop
                    // arrives while files remain.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }
            }
        });
        Thread.sleep(500);
        dialog.progressDialog.stopButton.doClick();
        // The loop waits up to 10 seconds for the restore button to be enabled again after
        // stopping.
        for (int i = 0; i < 100 && !dialog.restoreButton.isEnabled(); i++)
            Thread.sleep(100);

        assertEquals("Restore stopped by the user", dialog.statusLabel.getText());
        int restored = new File(target, source.getPath()).list().length;
        // Some files, but not all 60, must have been restored when the stop took effect.
        assertTrue(restored + " files", restored > 0 && restored < 60);
        // Stopping must not leave the interrupt file behind.
        assertFalse(set.getInterruptFile().exists());
        dialog.progressDialog.dispose();
        dialog.dispose();
    }
}
