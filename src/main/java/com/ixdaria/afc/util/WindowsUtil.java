/*
 * Bridges to a native Windows library for registry reads, file I/O by numeric handle, attributes
 * and security descriptors, directory listing, drives, privileges and logon. The constructor
 * refuses non-Windows systems and loads the 32- or 64-bit library once per class, so native calls
 * work only after an instance has been built. Registry browsing goes through getRegistryList,
 * which splits a path into root and remainder and lets the native side fill a WinRegistryList;
 * findRegistryKey and getRegistrySubKeys filter that result. Directory listings are filled
 * natively into a caller-supplied WinFileList.
 */
package com.ixdaria.afc.util;

import java.util.Vector;

import unnamed.AppConfig;
import unnamed.NativeCallback;
import unnamed.RegistryNode;

public class WindowsUtil {

    /**
     * Read and set only inside the synchronized loadDLL, so concurrent constructors load the
     * library once.
     */
    private static boolean dllLoaded = false;

    public WindowsUtil() {
        // Thrown before any load attempt; it is the same error type System.loadLibrary throws for
        // a missing library, so one catch covers both.
        if (!AppConfig.IS_WINDOWS) throw new UnsatisfiedLinkError("[WindowsUtil] Not Windows");

        loadDLL();
    }

    private static final synchronized void loadDLL() {
        if (!dllLoaded) {
            // A native library's bitness must match the JVM's, so the choice follows
            // AppConfig.IS_64BIT_JVM rather than the OS.
            if (AppConfig.IS_64BIT_JVM) System.loadLibrary("WinUtil64");
            else System.loadLibrary("WinUtil32");

            // Set only after loadLibrary returns; a failed load throws first and leaves the flag
            // false, so the next constructor retries.
            dllLoaded = true;
        }
    }

    public native String getRegistryString(String sPath);

    public native String getLinkTarget(String sPath);

    public native long getRegistryDWORD(String sPath);

    public native boolean enableBackupPrivilege();

    public native boolean enableRestorePrivilege();

    public native String CovertEnvPathToFilePath(String sPath);

    private native String getRegistryValueString(String keyName, String keyValue);

    private native boolean Wow64EnableWow64FsRedirection(boolean Wow64FsEnableRedirection);

    private native boolean isWindows64();

    public native void netUse(String path, String username, String password);

    public native String impersonate(String fqUser, String domain, String password);

    public native String getUsername();

    public native String getDomainName();

    public native String[] getLogicalDrives();

    public native int getDriveType(String file);

    public native String getUNC(String file);

    public native long openFile(String file);

    public native long createFile(String file, int fileAttr);

    public native int read(long fileId, byte[] b, int offset, int length);

    public native void write(long fileId, byte[] b, int offset, int length);

    public native long skip(long fileId, long n);

    public native void closeFile(long fileId);

    public native void listWinFiles(WinFileList fileList, String sPath, boolean recurse, boolean list_file_size, NativeCallback command);

    public native String getWinSecurityDescriptor(String sPath, NativeCallback command);

    public native void setFileAttr(String file, int fileAttr);

    public native int getFileAttr(String file);

    public native void setFileAttrWithSecurityDescriptor(String file, String winSecurityDescriptorString, int attributes);

    public native boolean renameTo(String file, String newfile);

    public native boolean exists(String sPath);

    public native boolean isDir(String sPath);

    public native boolean delete(String sPath);

    public native long lastModified(String sPath);

    public native boolean setLastModified(String sPath, long lastModifiedTime);

    public native boolean mkdir(String sPath);

    public native WinFileList.WinFile File(String filePath);

    public native String searchPathFromLibrary(String libraryName);

    public final long createFileDefault(String file) {
        // 128 = FILE_ATTRIBUTE_NORMAL
        return createFile(file, 128);
    }

    public final String getRegistryValue(String key, String value) {
        return getRegistryValueString(key, value);
    }

    public final void listFiles(String sPath, WinFileList fileList, NativeCallback command) {
        // Lists one level without file sizes; listFilesWithOptions lets the caller choose both.
        listFilesWithOptions(sPath, false, false, fileList, command);
    }

    public final void listFilesWithOptions(String sPath, boolean recurse, boolean list_file_size, WinFileList fileList, NativeCallback command) {
        // The native method takes the list first, unlike the public wrapper's parameter order.
        listWinFiles(fileList, sPath, recurse, list_file_size, command);
    }

    public final void setSecurityDescriptor(String file, String winSecurityDescriptorString) {
        // 128 = FILE_ATTRIBUTE_NORMAL
        setFileAttrWithSecurityDescriptor(file, winSecurityDescriptorString, 128);
    }

    public final String getPlaceholderValue(String placeHolder, String keyName, String errorValue) {
        return "";

    }

    private native void listRegistry(WinRegistryList list, String folder, String keyName);

    // HKEY_LOCAL_MACHINE\\Software\\Microsoft
    public final WinRegistryList getRegistryList(String path) {
        // A null or empty path returns the five root keys without any native call.
        if (path == null || "".equals(path)) {
            WinRegistryList retList = new WinRegistryList();
            retList.addKeyNodes();
            return retList;
        }

        // Splits at the first backslash only: HKEY_LOCAL_MACHINE\Software\Microsoft gives root
        // HKEY_LOCAL_MACHINE and key Software\Microsoft; a bare root such as HKEY_USERS is passed
        // with an empty key name.
        int i = path.indexOf('\\');
        String keyName = "";
        if (i == -1) {
            WinRegistryList retList = new WinRegistryList();
            listRegistry(retList, path, keyName);
            return retList;
        } else {
            String first = path.substring(0, i);
            String second = path.substring(i + 1, path.length());
            WinRegistryList retList = new WinRegistryList();
            listRegistry(retList, first, second);
            return retList;
        }
    }

    public final RegistryNode findRegistryKey(String regKey) {
        // Returns the first listed node whose path is exactly regKey plus one trailing separator
        // (HKEY_USERS\A must match HKEY_USERS\A\), or null when none does.
        Vector tempList = getRegistryList(regKey);
        for (int i = 0; i < tempList.size(); i++) {
            RegistryNode node = (RegistryNode) tempList.elementAt(i);
            String expected = regKey + WinRegistryList.REGISTRY_SEPARATOR;
            if (expected.equals(node.getPath())) {
                return node;
            }
        }

        return null;
    }

    public final boolean setWow64Redirection(boolean wow64bits) {
        try {
            return Wow64EnableWow64FsRedirection(wow64bits);
        } catch (Throwable t) {
            // Treat an unavailable native call as success
            return true;
        }
    }

    public final boolean checkWindows64() {
        // Any Throwable, a missing native symbol included, yields false.
        try {

            return isWindows64();
        } catch (Throwable t) {
            return false;
        }
    }

    public final WinRegistryList getRegistrySubKeys(String path) {
        Vector tempList = getRegistryList(path);
        WinRegistryList retList = new WinRegistryList();
        for (int i = 0; i < tempList.size(); i++) {
            // Keeps every entry whose type is not VALUE, so HKEY and SUB_KEY nodes pass in their
            // original order and value nodes are dropped.
            String val = ((RegistryNode) tempList.elementAt(i)).getType();
            if (!WinRegistryList.VALUE.equals(val)) {
                retList.add(tempList.elementAt(i));
            }
        }
        return retList;
    }
}
