/*
 * Checks two file-name filters: the help browser's list of help files, and the log mover that
 * takes .alf files from a profile folder into a named log subfolder. Results are compared as
 * sorted name arrays because listFiles returns names in no fixed order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFiltersTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String[] names(File[] files)
    {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
            names[i] = files[i].getName();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void theHelpBrowserListsOnlyTheObmHelpFiles() throws Exception
    {
        File dir = tmp.newFolder("help");
        new File(dir, "obm_help.html").createNewFile();
        new File(dir, "obm_help_restore.html").createNewFile();
        new File(dir, "help_obm.html").createNewFile();
        new File(dir, "Obm_help.html").createNewFile();

        // Of the four files, only the two whose names start with lowercase obm_help are listed.
        // help_obm.html and Obm_help.html are left out, so the match is case-sensitive and tied to
        // the start of the name.
        assertArrayEquals(new String[] { "obm_help.html", "obm_help_restore.html" }, names(new HelpBrowser(dir).getHelpFiles()));
    }

    @Test
    public void onlyPlainLogAlfFilesAreMovedToTheLogLocation() throws Exception
    {
        File profile = tmp.newFolder("profile");
        new File(profile, "log001.alf").createNewFile();
        new File(profile, "log.alf").createNewFile();
        new File(profile, "log002.alf.bak").createNewFile();
        new File(profile, "trace.alf").createNewFile();
        new File(profile, "log003.alf").mkdir();
        File logs = tmp.newFolder("logs");

        // The mover gets the log root and "Documents", and the moved files are expected under
        // logs/Documents.
        new AlfLogMover("inst", profile.getPath(), "42", logs.getPath(), "Documents", null).move(new com.ixdaria.obc.core.bset.event.BackupSetEvent());

        // log.alf and log001.alf move. A .bak suffix, a name not starting with log, and a
        // directory named like a log file all stay in the profile.
        assertArrayEquals(new String[] { "log.alf", "log001.alf" }, names(new File(logs, "Documents").listFiles()));
        assertArrayEquals(new String[] { "log002.alf.bak", "log003.alf", "trace.alf" }, names(profile.listFiles()));
    }
}
