/*
 * Wraps a native library that reads and writes per-file info, builds and sets fork data, copies
 * and creates files, streams contents by numeric handle and enumerates volumes. The library is
 * chosen and loaded once at class initialization, and only when AppConfig.IS_MAC is set. The Java
 * methods add the glue: converting info bytes to text with ByteCodec, creating target files and
 * parent folders before a copy, and filling MacFileList instances for listings and volumes. read,
 * write and skip take the id returned by openFile, and closeFile takes the same id.
 */
package com.ixdaria.afc.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ByteCodec;
import unnamed.AppConfig;
import unnamed.Version;

public class MacUtil {

    public static final String FILE_PERMISSION_OS = "OS=";

    public static final String FILE_INFO = "INFO=";

    public static final String FILE_RESOURCE_FORK = "FORK=";

    /**
     * Declared above the static initializer so it is already set when that block reads it, since
     * static fields and blocks run in source order.
     */
    public final static String OsVersion = System.getProperty("os.version");

    private static boolean bDllLoaded = false;

    // Loads the native library matching the OS version
    static {
        // Only "os.version" values above 10.4, compared part by part as numbers, load the Intel
        // build. "10.4" itself and anything lower load the PowerPC build.
        if (AppConfig.IS_MAC) {
            if (new Version(OsVersion).isNewerThan(new Version("10.4"))) System.loadLibrary("MacUtil_INTEL");
            else System.loadLibrary("MacUtil_PPC");
        }
    }

    public native byte[] getInfo(String filePath);

    public native void setInfo(String filePath, byte[] info);

    public native long buildForkFile(String filePath, String forkFilePath);

    public native void setFork(String filePath, long forkSize);

    public static native void copyFile(String srcFile, String destFile);

    public static native boolean createFile(String filePath, String fileName);

    public static native boolean isInfoEqual(byte[] tarInfo, byte[] srcInfo, boolean useTemplate);

    public static native boolean delete(String filePath);

    private native void getAllVolume(MacFileList fileList);

    public native long openFile(String file);

    public native int read(long fileId, byte[] b, int offset, int length);

    public native void write(long fileId, byte[] b, int offset, int length);

    public native long skip(long fileId, long n);

    public native void closeFile(long fileId);

    public native long getDataSize(String filePath);

    // The library is loaded in the static initializer
    private static final synchronized void loadDLL() {
    }

    /*
     * Returns the file info in text form, or an empty string if there is none
     */
    public final String getFileInfo(String mfile) throws FileNotFoundException {
        // Null from the native call gives an empty string; FileNotFoundException reaches the
        // caller, while any other IOException is swallowed and also yields an empty string.
        try {
            // The native call may throw these exceptions without declaring them
            if (false) throw (FileNotFoundException) null;

            byte[] info = getInfo(mfile);
            if (info == null) return "";

            return ByteCodec.bytesToString(info);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
        }
        return "";
    }

    public final void restoreFileInfo(String mfile, String sInfo) {
        try {
            // The native call may throw these exceptions without declaring them
            if (false) throw (FileNotFoundException) null;

            // sInfo is decoded to bytes by ByteCodec before the native write; every IOException, a
            // missing file included, is swallowed, so callers get no sign of failure.
            setInfo(mfile, ByteCodec.decode(sInfo));
        } catch (FileNotFoundException e) {
            // Do nothing
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Returns 0 for a directory without creating forkFile, and 0 when another IOException occurs,
     * such as createNewFile failing; otherwise returns the native result.
     */
    public final long getForkFile(String mfile, String forkFile) throws FileNotFoundException {
        try {
            if (new File(mfile).isDirectory()) return 0;

            File f = new File(forkFile);
            if (!f.exists()) f.createNewFile();

            return buildForkFile(mfile, forkFile);
        } catch (FileNotFoundException e) {
            // Rethrown with a "[MacUtil] " prefix on the message; the original exception is not
            // attached as the cause.
            throw new FileNotFoundException("[MacUtil] " + e.getMessage());
        } catch (IOException e) {
            return 0;
        }
    }

    public static final void copy(String src, String dst) {
        // Made absolute so that createFile(File) finds a non-null parent even for a bare file
        // name.
        File dest = new File(dst).getAbsoluteFile();
        if (!dest.exists()) {
            MacUtil.createFile(dest);
        }

        copyFile(src, dest.getAbsolutePath());
    }

    /**
     * file needs a parent directory in its path, which copy ensures by passing an absolute file;
     * missing parent folders are created first.
     */
    public final static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // The native call takes the folder and bare name separately, so /a/b/c.txt becomes "/a/b"
        // and "c.txt".
        return createFile(file.getParent(), file.getName());
    }

    public final MacFileList listFiles(String sPath) {
        MacFileList result = new MacFileList();
        // File.listFiles returns null when sPath is not a readable directory, and the loop
        // condition turns that into an empty result.
        File[] ff = new File(sPath).listFiles();
        for (int i = 0; ff != null && i < ff.length; ++i) {
            File f = ff[i];
            String path = f.getAbsolutePath();
            try {
                long size = f.length();
                // An entry whose info lookup throws FileNotFoundException is left out rather than
                // ending the listing.
                result.addFile(path, getFileInfo(path), f.isDirectory(), size, f.lastModified());
            } catch (FileNotFoundException e) {}
        }
        return result;
    }

    public final MacFileList getVolumes() {
        MacFileList volumeList = new MacFileList();
        // The native side fills the fresh list in place.
        getAllVolume(volumeList);
        return volumeList;
    }
}
