/*
 * Accepts a directory entry only when its name starts with obm_help; neither the directory nor the
 * owner is consulted.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class HelpFileFilter
    implements FilenameFilter
{
    private final HelpBrowser owner;

    HelpFileFilter(HelpBrowser owner) {
        this.owner = owner;
    }

    public final boolean accept(File dir, String name)
    {
        if (name.startsWith("obm_help"))
        {
            return true;
        }
        else
        {
            return false;
        }

    }

}
