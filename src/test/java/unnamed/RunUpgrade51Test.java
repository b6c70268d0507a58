/*
 * Runs RunUpgrade51.main against temporary product homes that hold a shell script at
 * aua/bin/upgrade51.sh, and checks what that script leaves behind. The script's own output proves
 * that main ran it with the home path as its first argument. A script that prints twenty thousand
 * lines must still finish within the timeout. A home without the script must produce a not-found
 * message on System.out.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunUpgrade51Test
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsTheProductHomesUpgradeScript() throws Exception
    {
        // The folder name contains a space, so the assertion also fails if the path reaches the
        // script split into words.
        File home = tmp.newFolder("product home");
        File bin = new File(home, "aua/bin");
        bin.mkdirs();
        FileWriter w = new FileWriter(new File(bin, "upgrade51.sh"));
        w.write("echo \"$1\" > \"$1/upgraded\"\n");
        w.close();
        RunUpgrade51.main(new String[] {home.getAbsolutePath()});
        assertEquals(home.getAbsolutePath(), new String(Files.readAllBytes(new File(home, "upgraded").toPath())).trim());
    }

    /**
     * The timeout turns a run that stalls on undrained script output into a failure instead of a
     * hung build.
     */
    @Test(timeout = 60000)
    public void scriptWithMuchOutputRunsToItsEnd() throws Exception
    {
        File home = tmp.newFolder("talkative");
        File bin = new File(home, "aua/bin");
        bin.mkdirs();
        FileWriter w = new FileWriter(new File(bin, "upgrade51.sh"));
        w.write("i=0; while [ $i -lt 20000 ]; do echo \"copied file $i\"; i=$((i+1)); done\necho done > \"$1/upgraded\"\n");
        w.close();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Swapping System.out keeps whatever main prints out of the test log; the finally block
        // restores it even when main throws.
        System.setOut(new PrintStream(out));
        try
        {
            RunUpgrade51.main(new String[] {home.getAbsolutePath()});
        }
        finally
        {
            System.setOut(stdout);
        }
        assertTrue(new File(home, "upgraded").exists());
    }

    @Test
    public void productHomeWithoutScriptIsTold() throws Exception
    {
        File home = tmp.newFolder("bare");
        new File(home, "aua/bin").mkdirs();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try
        {
            RunUpgrade51.main(new String[] {home.getAbsolutePath()});
        }
        finally
        {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("AUA_HOME/bin/upgrade51.sh not found!"));
    }
}
