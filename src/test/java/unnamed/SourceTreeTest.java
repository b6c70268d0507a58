/*
 * Exercises the source selection tree. It covers ExchangeNode check states as folders and files
 * are ticked, the context menu's include-others item, the space key on the tree table, and the
 * comparators that order MAPI folders and mails. The assertions read each tick back from the
 * BackupProfile's source and excluded-path lists.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.afc.microsoft.MAPINodes.MAPIMailNode;
import com.ixdaria.afc.microsoft.MAPINodes.MAPINode;

public class SourceTreeTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checkBoxesFollowClicksOnFolderAndFile() throws Exception
    {
        File docs = tmp.newFolder("docs");
        new File(docs, "sub").mkdir();
        new File(docs, "a.txt").createNewFile();
        new File(docs, "sub/b.ZIP").createNewFile();
        BackupProfile set = new BackupProfile("1");
        TreePanel panel = new TreePanel(set);
        ExchangeNode folder = new ExchangeNode(panel, docs, null, "docs", true, true);
        folder.loadChildren();
        ExchangeNode sub = (ExchangeNode) folder.getChildAt(0);
        ExchangeNode file = (ExchangeNode) folder.getChildAt(1);
        assertEquals("a.txt", file.toString());
        // Children of sub load only when its path is expanded, so zip exists only after this call;
        // its upper-case extension still maps to the zip icon.
        panel.tree.expandPath(new TreePath(sub.getPath()));
        ExchangeNode zip = (ExchangeNode) sub.getChildAt(0);
        assertTrue(((ImageIcon) zip.getNodeIcon()).getDescription().endsWith("/icon/zip.gif"));

        file.setSelected(!file.isSelected());
        // Ticking the lone file gives it state 1 and its parent state 2, while the sibling folder
        // stays at 0.
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(file.getCheckState(), folder.getCheckState(), sub.getCheckState()));
        folder.setSelected(!folder.isSelected());
        // Once the folder itself is ticked, the sources hold only the folder path and no longer
        // the file.
        assertEquals(Collections.singletonList(docs.getPath()), set.getSources());
        sub.setSelected(!sub.isSelected());
        // Unticking sub under a ticked folder moves the folder to 3 and leaves the zip inside at
        // 4; ticking the zip afterwards keeps it at 4.
        assertEquals(Arrays.asList(1, 3, 0, 4), Arrays.asList(file.getCheckState(), folder.getCheckState(), sub.getCheckState(), zip.getCheckState()));
        zip.setSelected(true);
        assertEquals(4, zip.getCheckState());

        panel.nodeMenu.setNode(folder);
        panel.nodeMenu.includeOthersItem.doClick();
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(file.getCheckState(), folder.getCheckState(), sub.getCheckState()));
        assertTrue(set.getSources().isEmpty() && set.getExcludedPaths().isEmpty());
    }

    static void pressSpace(JTable table)
    {
        // Runs the action bound to SPACE in the table's maps directly with a null event, so
        // neither focus nor a real key press is needed.
        table.getActionMap().get(table.getInputMap().get(KeyStroke.getKeyStroke("SPACE"))).actionPerformed(null);
    }

    @Test
    public void spaceTicksAndClearsTheCurrentRow()
    {
        BackupProfile set = new BackupProfile("1");
        TreePanel panel = new TreePanel(set);
        panel.treeTable.setRowSelectionInterval(0, 0);
        ExchangeNode root = (ExchangeNode) panel.controller.getCurrent();
        pressSpace(panel.treeTable);
        assertEquals(Collections.singletonList(root.getFile().getPath()), set.getSources());
        pressSpace(panel.treeTable);
        assertTrue(set.getSources().isEmpty());
    }

    @Test
    public void mapiFoldersByNameAndMailNewestFirst()
    {
        MapiStore store = new MapiStore();
        List folders = Arrays.asList(new MAPINode("B\\inbox", true), new MAPINode("A\\Zeta", true), new MAPINode("C\\archive", true));
        Collections.sort(folders, new MapiNodeNameComparator(store));
        // The order follows the part after the backslash, ignoring case; sorting by full path or
        // case-sensitively would give a different order.
        assertEquals("C\\archive B\\inbox A\\Zeta", paths(folders));
        List mails = Arrays.asList(new MAPIMailNode("m1", 100L), new MAPIMailNode("m2", 300L), new MAPIMailNode("m3", 200L));
        Collections.sort(mails, new MailNodeDateComparator(store));
        assertEquals("m2 m3 m1", paths(mails));
        // Comparing a folder node with a mail node gives 0.
        assertEquals(0, new MailNodeDateComparator(store).compare(folders.get(0), mails.get(0)));
    }

    private static String paths(List nodes)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < nodes.size(); i++)
            s.append(i == 0 ? "" : " ").append(((MAPINode) nodes.get(i)).getPath());
        return s.toString();
    }
}
