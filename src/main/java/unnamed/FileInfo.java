/*
 * Extends File with a path, owner and group ids, a mode, directory and link flags, a size and a
 * modification time, all given to the constructor and held in fields rather than read from disk.
 * Its getters return these stored values, and compareTo orders entries by the stored path.
 */
package unnamed;

import java.io.File;

public class FileInfo extends File {
    private String path;
    private int uid, gid, mode;
    private boolean dir, link;
    private long size, lastModifiedTime;

    public FileInfo(String path, boolean dir, boolean link,
                    long size, long lastModifiedTime) {
        // An id or mode of -1 means none was given.
        this(path, -1, -1, -1, dir, link, size, lastModifiedTime);
    }

    public FileInfo(String path, int uid, int gid, int mode, boolean dir, boolean link,
                    long size, long lastModifiedTime) {
        super(path);
        this.path = path;
        this.uid = uid;
        this.gid = gid;
        this.mode = mode;
        this.dir = dir;
        this.link = link;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
    }

    public final String getPath() {
        return path;
    }

    public final int getUid() {
        return uid;
    }

    public final int getGid() {
        return gid;
    }

    public final int getMode() {
        return mode;
    }

    public final boolean isDir() {
        return dir;
    }

    public final boolean isLink() {
        return link;
    }

    public final long getSize() {
        return size;
    }

    /**
     * Only the stored time changes; no file on disk is touched, and the result is always true.
     */
    public final boolean setLastModified(long time) {
        lastModifiedTime = time;
        return true;
    }

    public final long getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * Always returns an empty string, whatever the path holds.
     */
    public String getExtension() {
        return "";
    }

    /**
     * A null argument compares as equal and gives 0; otherwise the result is the String order of
     * the stored path against the other file's getPath, so a/b before a/c gives a negative value.
     */
    public final int compareTo(File pathname) {
        if (pathname == null) {
            return 0;
        }
        return path.compareTo(pathname.getPath());
    }
}
