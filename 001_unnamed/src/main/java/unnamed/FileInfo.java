package unnamed;

import java.io.File;

/**
 * Holds file metadata as a File, so the File methods below work on the stored values rather than
 * on disk.
 */
public class FileInfo extends File {
    private String path;
    private int startIndex, endIndex, count;
    private boolean compressed, encrypted;
    private long createdTime, lastModifiedTime;

    public FileInfo(String path, boolean compressed, boolean encrypted,
                    long createdTime, long lastModifiedTime) {
        // An index or count of -1 means none was given.
        this(path, -1, -1, -1, compressed, encrypted, createdTime, lastModifiedTime);
    }

    public FileInfo(String path, int startIndex, int endIndex, int count, boolean compressed, boolean encrypted,
                    long createdTime, long lastModifiedTime) {
        super(path);
        this.path = path;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
        this.compressed = compressed;
        this.encrypted = encrypted;
        this.createdTime = createdTime;
        this.lastModifiedTime = lastModifiedTime;
    }

    public final String getPath() {
        return path;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final int getCount() {
        return count;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    /**
     * Only updates the stored value and always reports success; the file on disk is left as it is.
     */
    public final boolean setLastModified(long time) {
        lastModifiedTime = time;
        return true;
    }

    public final long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getExtension() {
        return "";
    }

    /**
     * A null argument compares as equal (0) instead of throwing; otherwise the order is by path
     * string.
     */
    public final int compareTo(File pathname) {
        if (pathname == null) {
            return 0;
        }
        return path.compareTo(pathname.getPath());
    }
}
