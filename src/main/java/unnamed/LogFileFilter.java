/*
 * Accepts files, but not directories, whose names start with log and end with .alf; for example,
 * log1.alf passes but log1.txt does not.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class LogFileFilter implements FileFilter {
    public final boolean accept(File filename) {
        if (filename.isDirectory()) {
            return false;
        }

        return (filename.getName().startsWith("log") && filename.getName().endsWith(".alf"));
    }
}
