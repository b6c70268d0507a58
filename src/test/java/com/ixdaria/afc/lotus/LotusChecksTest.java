/*
 * Tests the notes.ini checks of LotusBackupManager and the language of Lotus exception messages on
 * a machine without Lotus. A helper writes a temporary notes.ini whose first line each test
 * chooses, followed by a Directory line. The tests cover refusal of a wrong or missing file, a
 * valid file reaching the native library load, the default path off Windows, and messages
 * following the bundle language.
 */
package com.ixdaria.afc.lotus;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.AppConfig;

public class LotusChecksTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String ini(String firstLine) throws Exception
    {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        // The tests below show "[Domino]" as a first line refused and "[Notes]" accepted up to the
        // native load.
        w.write(firstLine + "\nDirectory=/local/notesdata\n");
        w.close();
        return f.getPath();
    }

    @Test
    public void notesIniWithWrongFirstLineIsRefused() throws Exception
    {
        String path = ini("[Domino]");
        try
        {
            LotusBackupManager.getDominoManager(path, "");
            fail("accepted " + path);
        }
        catch (LotusExpt$InvalidNotesIni e)
        {
            assertEquals("Invalid notes.ini, path='" + path + "'", e.getMessage());
        }
        try
        {
            LotusBackupManager.getNotesManager(new File(tmp.getRoot(), "missing.ini").getPath(), "");
            fail();
        }
        catch (LotusExpt$InvalidNotesIni expected)
        {
        }
    }

    @Test
    public void validNotesIniReachesTheNativeLoadWhichIsNotAvailableHere() throws Exception
    {
        try
        {
            LotusBackupManager.getNotesManager(ini("[Notes]"), "");
            fail("LotusJNI loaded");
        }
        catch (LotusExpt e)
        {
            // On a 64-bit JVM the manager refuses the VM; otherwise the native load fails with an
            // UnsatisfiedLinkError message.
            if (AppConfig.IS_64BIT_JVM)
                assertTrue(e instanceof LotusExpt$InvalidVM);
            else
                assertTrue(e.getMessage(), e.getMessage().startsWith("[UnsatisfiedLinkError]"));
        }
    }

    @Test
    public void defaultNotesIniOffWindowsIsTheFixedPathWhenItExists() throws Exception
    {
        assumeFalse(AppConfig.IS_WINDOWS);
        // The expected value is the fixed path only when that file exists on the test machine,
        // else the empty string.
        String expected = new File("/local/notesdata/notes.ini").exists() ? "/local/notesdata/notes.ini" : "";
        assertEquals(expected, LotusBackupManager.getNotesDefaultNotesIniPath());
        assertEquals(expected, LotusBackupManager.getDominoDefaultNotesIniPath());
    }

    @Test
    public void lotusMessagesComeInTheBundleLanguage()
    {
        try
        {
            new LotusRes(Locale.FRENCH);
            assertEquals("Lotus Notes 5.0 ou plus n'est pas install\u00e9 sur cette machine",
                new LotusExpt$NotesNotInstalled().getMessage());
            new LotusRes(Locale.GERMAN);
            assertEquals("Lotus Domino Version 5.0 oder h\u00F6her ist auf diesem Computer nicht installiert!",
                new LotusExpt$DominoNotInstalled().getMessage());
        }
        finally
        {
            // Restores English even when an assertion fails, since the language chosen by a
            // LotusRes constructor carries over to later messages.
            new LotusRes(Locale.ENGLISH);
        }
        assertEquals("Lotus Notes 5.0 or above not installed on this computer!",
            new LotusExpt$NotesNotInstalled().getMessage());
    }
}
