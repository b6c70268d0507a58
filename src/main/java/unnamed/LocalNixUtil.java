/*
 * Implements the NixUtil file operations for the local filesystem using java.io.File and
 * FileInputStream. Owner, group and mode are never read and come back as -1, and setting
 * permissions does nothing. A path counts as a link when its absolute and canonical forms differ.
 * openFile wraps a stream in a FileHandle that read, skip and closeFile then use.
 */
package unnamed;

import com.ixdaria.afc.util.nix.NixFileList;
import com.ixdaria.afc.util.nix.NixUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalNixUtil extends NixUtil
{
    public LocalNixUtil()
    {
        super(false);
    }
    public final FileInfo getFileStat(String path) throws IOException
    {
        File file = new File(path);
        // The link test flags any difference between the absolute and canonical paths, so
        // /data/../x, whose canonical form is /x, is reported as a link too.
        return new FileInfo(path, file.isDirectory(), !file.getAbsolutePath().equals(file.getCanonicalPath()), file.length(), file.lastModified());        
    }
    public final int getUID(String path)
    {
        return -1;
    }
    public final int getGUID(String path)
    {
        return -1;
    }
    public final int getMode(String path)
    {
        return -1;
    }
    public final void listFiles(NixFileList nixFileList, String path)
    {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, and the null check
        // then yields an empty list.
        for (int iCntr=0; files!=null && iCntr<files.length; iCntr++)
        {
            try
            {
                nixFileList.addFile(files[iCntr].getAbsolutePath(), -1, -1, -1, files[iCntr].isDirectory(), !files[iCntr].getAbsolutePath().equals(files[iCntr].getCanonicalPath()), files[iCntr].length(), files[iCntr].lastModified());
            }
            catch (IOException e)
            {
                // A file whose canonical path cannot be resolved is logged and left out, and the
                // listing goes on with the next file.
                System.out.println("Cannot get CanonicalPath of file "+path+". Exception = "+e);
            }
        }
    }
    public final void setFileModePermission(String path, int mode, int uid, int guid)
    {
    }
    public final FileHandle openFile(String path) throws FileNotFoundException
    {
        return new FileHandle(new FileInputStream(path));
    }
    public final boolean isLink(String path) throws IOException
    {
        File file = new File(path);        
        // As in getFileStat, the absolute path is compared, so a relative path is no link.
        return !file.getAbsolutePath().equals(file.getCanonicalPath());
    }
    public final int read(FileHandle fhand, byte[] b, int off, int len) throws IOException
    {
        return fhand.input.read(b, off, len);
    }

    public final long skip(FileHandle fhand, long n) throws IOException
    {
        return fhand.input.skip(n);
    }
    
    public final void closeFile(FileHandle fhand) throws IOException
    {
        if (fhand.input != null)
        {
            fhand.input.close();
        }
    }
    public final NixFileList listFiles(String dirname)
    {
        NixFileList nixFileList = new NixFileList();
        listFiles(nixFileList, dirname);
        // Builds a fresh list and fills it through the two-argument listFiles.
        return nixFileList;
    }
}
