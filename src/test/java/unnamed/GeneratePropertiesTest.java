/*
 * Checks that the GenerateProperties Ant task writes only the aua.* project properties to its
 * destination file. Values such as a Windows path holding a backslash and a space must come back
 * unchanged when the file is reloaded.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratePropertiesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheAuaProperties() throws Exception
    {
        Project project = new Project();
        project.init();
        project.setProperty("aua.version", "6.0.0.1");
        project.setProperty("aua.dir.work", "C:\\aua work");
        project.setProperty("other.name", "x");
        File dest = new File(tmp.getRoot(), "local.properties");
        GenerateProperties task = new GenerateProperties();
        task.setProject(project);
        task.setDestfile(dest);
        task.execute();

        Properties written = new Properties();
        FileInputStream in = new FileInputStream(dest);
        written.load(in);
        in.close();
        // A count of 2 shows that other.name and all properties defined by init() were left out.
        assertEquals(2, written.size());
        assertEquals("6.0.0.1", written.getProperty("aua.version"));
        // Properties.load treats a backslash as an escape, so this value matches only if the task
        // escaped the backslash when writing.
        assertEquals("C:\\aua work", written.getProperty("aua.dir.work"));
    }
}
