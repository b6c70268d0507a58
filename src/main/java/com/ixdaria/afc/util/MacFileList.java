/*
 * Collects directory entries and volume descriptions in one growable list. addFile wraps each
 * entry as a MacFile and addDrive wraps each volume as a MacDrive, so a single list can hold both
 * kinds. Both types extend File but keep the values handed to them, so directory flag, sizes and
 * timestamps are snapshots taken when the entry was added, not fresh file system queries. Entries
 * compare by a case-sensitive comparison of the stored path string.
 */
package com.ixdaria.afc.util;

import java.io.File;
import java.util.Vector;

/**
 * Raw Vector, so callers cast elements back to MacFile or MacDrive when reading them.
 */
public class MacFileList extends Vector {
    
    private static final int INIT_SIZE = 64;

    public MacFileList() {
        // The capacity increment equals the initial size, so the list grows linearly (64, then
        // 128, then 192 slots) rather than doubling.
        super(INIT_SIZE, INIT_SIZE);
    }
    
    public MacFileList(int initSize) {
        // Same linear growth with a caller-chosen step; a negative initSize makes Vector throw
        // IllegalArgumentException.
        super(initSize, initSize);
    }
    
    public final void addFile(String path, String info, boolean isDir, long size, long lastModified) {
        add(new MacFile(path, info, isDir, size, lastModified));
    }
    
    public final void addDrive(String displayName, String path, long totalSize, long remainSize, int type) {
        add(new MacDrive(displayName, path, totalSize, remainSize, type));
    }

    /*
     * Mac file entry that also carries the file info of the file
     */
    public static class MacFile extends File {

        /**
         * Keeps the path exactly as passed, while File keeps its own normalized copy.
         */
        private String sPath;

        private String sFileInfo;

        private boolean bDir;

        private long lSize;

        private long lLastModified;

        public MacFile(String path, boolean isDir, long size, long timestamp) {
            this(path, "", isDir, size, timestamp);
        }

        public MacFile(String path, String fileInfo, boolean isDir, long size, long timestamp) {
            super(path);
            sPath = path;
            sFileInfo = fileInfo;
            bDir = isDir;
            lSize = size;
            lLastModified = timestamp;
        }

        /**
         * Overrides File.getPath to return the stored, unnormalized string.
         */
        public final String getPath() {
            return sPath;
        }

        public final String getFileInfo() {
            return sFileInfo;
        }

        /**
         * Returns the flag given at construction; unlike File.isDirectory it never touches the
         * disk.
         */
        public final boolean isDir() {
            return bDir;
        }

        public final long getSize() {
            return lSize;
        }

        public final long getLastModified() {
            return lLastModified;
        }

        /**
         * A null argument compares as equal (0); otherwise stored paths are ordered by
         * case-sensitive String.compareTo.
         */
        public final int compareTo(MacFile o) {
            if (o == null) return 0;
            return this.sPath.compareTo(o.sPath);
        }

        /**
         * Overrides File.compareTo so mixed File collections order by the raw path string.
         */
        public final int compareTo(File o) {
            if (o == null) return 0;
            return this.sPath.compareTo(o.getPath());
        }
    }

    public static class MacDrive extends File {

        private String sPath;

        private String sDisplayName;

        private long lTotalSize;

        private long lRemainSize;

        private int iDriveType;

        public MacDrive(String displayName, String path, long totalSize, long remainSize, int typeId) {
            super(path);
            sPath = path;
            sDisplayName = displayName;
            lTotalSize = totalSize;
            lRemainSize = remainSize;
            iDriveType = typeId;
        }

        public final String getPath() {
            return sPath;
        }

        public final String getDisplayName() {
            return sDisplayName;
        }

        public final long getTotalSize() {
            return lTotalSize;
        }

        public final long getRemainSize() {
            return lRemainSize;
        }

        public final int getType() {
            return iDriveType;
        }

        /**
         * Same null and ordering rule as MacFile, so drives and files in one list compare by path
         * alike.
         */
        public final int compareTo(File o) {
            if (o == null) return 0;
            return this.sPath.compareTo(o.getPath());
        }
    }
}
