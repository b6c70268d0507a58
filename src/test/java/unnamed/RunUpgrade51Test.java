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
        File home = tmp.newFolder("product");
        File bin = new File(home, "aua/bin");
        bin.mkdirs();
        FileWriter w = new FileWriter(new File(bin, "upgrade51.sh"));
        w.write("echo \"$1\" > \"$1/upgraded\"\n");
        w.close();
        RunUpgrade51.main(new String[] {home.getAbsolutePath()});
        assertEquals(home.getAbsolutePath(), new String(Files.readAllBytes(new File(home, "upgraded").toPath())).trim());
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
