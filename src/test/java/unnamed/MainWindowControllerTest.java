package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.ixdaria.obm.ui.UIRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowControllerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceRegistry context;

    private static void write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private static void flushEvents() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    private static AbstractButton button(Container c, String text)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
                return (AbstractButton) children[i];
            AbstractButton b = children[i] instanceof Container ? button((Container) children[i], text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /**
     * Clicks the button of the modal window of that type once it shows; closes the window in any case.
     */
    private static void clickWhenShown(final Class type, final String text)
    {
        new Thread() {
            public void run()
            {
                Window w = null;
                try
                {
                    for (int n = 0; w == null && n < 200; n++)
                    {
                        Thread.sleep(50);
                        Window[] all = Window.getWindows();
                        for (int i = 0; i < all.length; i++)
                            if (type.isInstance(all[i]) && all[i].isShowing())
                                w = all[i];
                    }
                    final AbstractButton b = button(w, text);
                    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                }
                finally
                {
                    if (w != null)
                        w.dispose();
                }
            }
        }.start();
    }

    @Before
    public void startClient() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        context = new ResourceRegistry(tmp.newFolder("home"));
        Branding.licenseInfo = context;
        Branding.instance = new MainFrame();
    }

    @After
    public void closeClient()
    {
        if (Branding.instance != null)
            Branding.instance.dispose();
    }

    private BackupProfile fileSet(String id, File source)
    {
        BackupProfile set = new BackupProfile(context);
        set.setId(id);
        set.setName("Set " + id);
        set.getSources().add(source.getPath());
        return set;
    }

    @Test
    public void aNewSetIsListedAndSavedAndTheDisplayNameToo() throws Exception
    {
        BackupSetUtils.addBackupSet(fileSet("5", tmp.newFolder("src")));
        BackupSetUtils.saveConfiguration();
        flushEvents();
        assertEquals("Set 5", BackupSetUtils.backupSetTracker.getElementAt(0).toString());

        UserDialog user = new UserDialog(Branding.getInstance());
        user.namePanel.nameField.setText(" Alice ");
        assertTrue(user.onOk());

        BackupSetStore saved = new ResourceRegistry(context.getHomeDir()).getBackupSetStore();
        saved.load();
        assertEquals("Set 5", saved.findBackupSet("5").getName());
        assertEquals("Alice", new AccountItem(saved).getDisplayName());
        assertTrue(new File(context.getHomeDir(), "config/Profile.txt").exists());
    }

    @Test(timeout = 30000)
    public void aStartedFileSetLogsRefusesASecondStartAndStopsByItsCommandFile() throws Exception
    {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "alpha");
        BackupProfile set = fileSet("6", src);
        set.setPreCommand("sleep 6");
        BackupSetUtils.addBackupSet(set);
        BackupSetUtils.setSelectedId("6");
        LogWriter log = new LogWriter(context.getHomeDir(), "6", "run");
        Thread run = new DefaultBackupThread(set, log, "");
        run.start();
        while (!BackupSetUtils.isRunning("6"))
            Thread.sleep(50);
        flushEvents();
        assertFalse(Branding.getInstance().startButton.isEnabled());
        assertTrue(Branding.getInstance().stopButton.isEnabled());
        Branding.getInstance().perform("START");

        clickWhenShown(JSelectBsetToBlockDialog.class, UIRes.bundle.getString("B_OK"));
        Branding.getInstance().perform("STOP");
        run.join();
        assertFalse(BackupSetUtils.isRunning("6"));
        assertFalse(new File(DefaultBackupThread.getSeedDir(context, set), "files/block").exists());
        String text = new String(java.nio.file.Files.readAllBytes(log.getFile().toPath()));
        assertTrue(text, text.contains("[info] Running pre-backup command"));

        set.setPreCommand("");
        new DefaultBackupThread(set, log, "").run();
        String catalog = new String(java.nio.file.Files.readAllBytes(new File(DefaultBackupThread.getSeedDir(context, set), "files/catalog.txt").toPath()));
        assertTrue(catalog, catalog.contains("\t" + new File(src, "a.txt") + "\t"));
    }

    @Test
    public void aMySqlSetListsAndTicksTheServersDatabasesAndAnSqlSetTakesTheClickedType() throws Exception
    {
        BackupProfile set = fileSet("7", tmp.newFolder("none"));
        set.setType("MySQL");
        set.setHost("127.0.0.1");
        set.setPort("13306");
        set.setUserName("backup");
        set.setPassword("backup");
        DatabaseListPanel list = new DatabaseListPanel(set);
        assertTrue(String.valueOf(list.databases), list.databases.contains("mysql"));
        assertEquals("DATABASE", BackupSetUtils.selectDatabaseType(set));
        for (int row = 1; row < list.selector.getRowCount(); row++)
            if ("mysql".equals(list.selector.getValueAt(row, 0).toString()))
                list.selector.setRowSelectionInterval(row, row);
        SourceTreeTest.pressSpace(list.selector);
        assertTrue(set.getSources().contains("MySQL" + File.separator + "mysql"));

        set.setType("Microsoft SQL Server");
        clickWhenShown(DatabaseBackupTypePanel.class, UIRes.bundle.getString("V_BACKUP_TL"));
        assertEquals("LOG", BackupSetUtils.selectDatabaseType(set));
    }
}
