/*
 * Wraps a File and its path as an entry, adding nothing to AbstractFileEntry.
 */
package unnamed;

import java.io.File;

public class LocalFileEntry extends AbstractFileEntry {

    public LocalFileEntry(File file, String path) {
        super(file, path);
    }
}
