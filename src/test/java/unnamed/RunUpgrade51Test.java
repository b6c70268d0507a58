package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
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
    public void productHomeWithoutScriptRunsNothing() throws Exception
    {
        File home = tmp.newFolder("bare");
        new File(home, "aua/bin").mkdirs();
        RunUpgrade51.main(new String[] {home.getAbsolutePath()});
        assertEquals(1, home.list().length);
    }
}
