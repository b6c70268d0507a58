/*
 * Mirrors selected local files onto a remote backup store through a SendHandler: each local root
 * is walked depth-first, local children are matched against the remote listing, new or changed
 * files are uploaded, missing remote directories are created, and unmatched remote entries are
 * deleted unless excluded. Subclasses decide what counts as changed through isFileChanged and may
 * hook onStart and onEnd. setSelectedPaths, setSelectedFiles and setExcludedPaths must be called
 * before run, because the scan iterates those collections without null checks. run calls connect,
 * onStart, scanRoots, onEnd and close in that order; cancel, possibly from another thread, sets a
 * flag that the scan loops poll.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A handler to scan all accessible files and directories under given paths.
 */
abstract class AbstractFileScanner implements DebugFlags {

    protected Logger logger;
    protected BackupSession session;
    protected FileSystemAccess fileSystem;
    private SendHandler sender;
    /**
     * Set only in run: succeeded once scanRoots returns, finished once run completes without an
     * exception, so a failing close leaves succeeded true and finished false.
     */
    private boolean finished = false;
    private boolean succeeded = false;
    /**
     * Cleared by run and set by cancel; scanDirectory polls it and throws ScanInterruptedException
     * once it is set.
     */
    private boolean interrupted = false;
    /**
     * Set by run so cancel can interrupt the scanning thread; null before the first run.
     */
    private Thread thread;
    private Collection selectedPaths;
    private Collection selectedFiles;
    private Collection excludedPaths;

    public AbstractFileScanner(BackupSession session,
                               Logger logger) {
        this.session = session;
        this.logger = logger;
        this.sender = new SendHandler(session, logger);
        this.fileSystem = session.getSettings().getFileSystemAccess();
    }

    /**
     * Asked only for a local file whose name matches a relative remote entry, with the local path,
     * local time, local length and remote size; a true result uploads the file unless the times
     * are within one second and the sizes are equal.
     */
    protected abstract boolean isFileChanged(String fileAbsolutePath, long lastModifyTime, long fileSize, long fileLength);

    /**
     * Throwing here skips scanRoots, yet onEnd and the sender close still run.
     */
    protected void onStart() throws ScanInterruptedException {}

    /**
     * Runs whether scanRoots returned or threw, and before the sender is closed.
     */
    protected void onEnd() {}

    /**
     * Runs on the calling thread, which cancel() interrupts. The sender is always closed and
     * onEnd() always runs, but finished is set only when no exception escapes.
     */
    public final void run() throws IOException {
        // Clearing the flag here means a cancel made before run starts does not stop this scan.
        interrupted = false;
        succeeded = false;
        thread = Thread.currentThread();
        try {
            // If connect throws, neither onStart nor onEnd runs, but the sender is still closed.
            sender.connect();
            try {
                onStart();
                scanRoots();
                succeeded = true;
            } finally {
                onEnd();
            }
        } finally {
            sender.closeGracefully();
        }
        finished = true;
    }

    /**
     * Each selected path is cut to a root and each root is scanned once: \\server\share\folder
     * becomes \\server\share, C:\Users\tester becomes C:\, and a path starting with / becomes /;
     * any other form is scanned as given. Afterwards, when case-insensitive paths or drive roots
     * are configured, remote roots that were not scanned are deleted unless excluded.
     */
    protected void scanRoots() throws IOException {
        // check if some paths are duplicates of others before scanning the roots
        HashSet scannedRoots = new HashSet();

        for (Iterator i = selectedPaths.iterator(); i.hasNext();) {
            int iShareIdx = -1;
            int iShareIdx1 = -1;
            int iDrvIdx = -1;
            String sPath = (String) i.next();

            if (sPath.startsWith("\\\\")) {  // UNC with server name e.g. \\server, \\server\share
                // With no backslash after the server name, as in \\server, there is no share, so
                // the path is skipped.
                if ((iShareIdx = sPath.indexOf("\\", 2)) == -1) {
                    continue;
                }

                // last character is '\' --> invalid sPath format
                // can't backup the whole drive
                if (sPath.length() == iShareIdx + 1) {
                    continue;
                }

                // check more deeply folder paths e.g. \\server\share\folder1 --> \\server\share
                // if there are deeper folders, IShareIdx1 will be greater than 0
                if ((iShareIdx1 = sPath.indexOf("\\", iShareIdx + 1)) > 0) {
                    if (DEBUG) {
                        System.out.println("sPath: " + sPath);
                        System.out.println("sPath: " + sPath.length() + " iShareIdx1 " + iShareIdx1);
                    }
                    try {
                        sPath = sPath.substring(0, iShareIdx1);
                    } catch (Exception ex) {
                        if (DEBUG) {
                            String errMsg = "iShareIdx=" + iShareIdx1 + " length=" + sPath.length() + "error:" + ex.getMessage();
                            System.out.println(errMsg);
                            throw new IOException(errMsg);
                        }
                    }
                }

                if (DEBUG) {
                    System.out.println("sPath: " + sPath);
                    System.out.println("sPath: " + sPath.length() + " iShareIdx2 " + iShareIdx1);
                }
            } else if ((iDrvIdx = sPath.indexOf(":\\")) != -1) { // Drive with drive letter e.g. G:\, A:\, C:\
                if (DEBUG) {
                    System.out.println("sPath: " + sPath);
                    System.out.println("sPath: " + sPath.length() + " iDriveIdx1 " + iDrvIdx + 2);
                }

                try {
                    // In C:\Users the colon is at index 1, so substring(0, 3) keeps C:\.
                    sPath = sPath.substring(0, iDrvIdx + 2);
                } catch (Exception e) {
                    String errMsg = "iDividIdx-2=" + iDrvIdx + "length=" + sPath.length() + "error:" + e.getMessage();
                    if (DEBUG) {
                        System.out.println(errMsg);
                    }
                    throw new IOException(errMsg);
                }
                if (DEBUG) {
                    System.out.println("sPath: " + sPath);
                    System.out.println("sPath length: " + sPath.length() + " iDriveIdx2 " + iDrvIdx + 2);
                }
            } else if (sPath.charAt(0) == '/') {
                // A selected path must be non-empty, since charAt(0) is read here.
                sPath = "/";
            }

            // The upper-cased form is both the dedup key and the path actually scanned, so C:\a
            // and c:\b together scan C:\ once.
            String tPath = sPath.toUpperCase();
            if (scannedRoots.contains(tPath)) {
                continue;
            }
            scannedRoots.add(tPath);

            // scan each root
            scanRoot(tPath);
        }

        if (AppConfig.CASE_INSENSITIVE_PATHS || AppConfig.USES_DRIVE_ROOTS) {
            RemoteListEntry lst = new RemoteListEntry(new Vector(4, 4), "", false, 0L, 0L, 0L, false);
            sender.listRemoteFiles("", lst);

            Vector rvec = lst != null ? lst.children : new Vector(1);

            nextRoot:
            for (Iterator it = rvec.iterator(); it.hasNext();) {
                RemoteListEntry entry = (RemoteListEntry) it.next();

                // The trailing backslash lets a remote name that maps to C: equal the scanned root
                // C:\.
                String dn = ListParser.toLocalPath(entry.name) + "\\";
                boolean isRoot = "\\\\".equals(ListParser.toLocalPath(entry.name));

                if (isRoot) {
                    for (Iterator it2 = entry.children.iterator(); it2.hasNext();) {
                        RemoteListEntry f = (RemoteListEntry) it2.next();
                        for (Iterator cit = f.children.iterator(); cit.hasNext();) {
                            RemoteListEntry c = (RemoteListEntry) cit.next();
                            String path = ListParser.toLocalPath(c.name);
                            // a scanned UNC root ends the processing of this remote root
                            if (scannedRoots.contains(path.toUpperCase())) {
                                // Leaving for nextRoot also skips every later share under this \\
                                // entry, so none of them is deleted.
                                continue nextRoot;
                            }
                            if (isExcluded(path) || isUnderExcluded(path)) {
                                continue;
                            }
                            sender.deleteRemoteFile(path);
                        }
                    }
                } else {
                    if (scannedRoots.contains(dn.toUpperCase())) {
                        continue;
                    }
                    if (isExcluded(dn) || isUnderExcluded(dn)) {
                        continue;
                    }
                    sender.deleteRemoteFile(dn);
                }
            }
        }
    }

    public final SendHandler getSender() {
        return sender;
    }

    /**
     * The flag stops the scan loops at their next check, and the sender and the scanning thread
     * are interrupted as well. Before the first run, thread is null and only the sender is
     * interrupted.
     */
    public final void cancel() {
        interrupted = true;
        sender.interrupt();
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Passing a new entry rather than null makes scanDirectory compare against the remote listing
     * instead of creating the root remotely.
     */
    protected final void scanRoot(String sPath) throws IOException {
        Vector emptyChildrenVec = new Vector(64, 64);
        RemoteListEntry st = new RemoteListEntry(emptyChildrenVec, sPath, false, 0L, 0L, 0L, false);
        scanDirectory(sPath, st);
    }

    /**
     * A null dst means the directory is unknown remotely: it is created, its subdirectories are
     * also scanned with null, and because vec is empty every selected file is uploaded and nothing
     * is deleted. Otherwise dst is filled by listRemoteFiles when not yet loaded, matched entries
     * are removed from its children, and the ones left over are deleted at the end.
     */
    protected final void scanDirectory(String sPath, RemoteListEntry dst) throws IOException {
        if (interrupted) {
            throw new ScanInterruptedException("Interrupted!");
        }

        File fileSrc = new File(sPath);
        // A missing local source returns before any remote call, leaving its remote copy
        // untouched.
        if (fileSrc == null || !fileSrc.exists()) {
            return;
        }

        // listFiles gives null for a non-directory or on an I/O error; the loop then does nothing
        // and every remote child reaches the deletion pass.
        File[] children = fileSrc.listFiles();
        if (dst == null) {
            sender.makeRemoteDir(sPath, fileSrc.lastModified());
        } else {
            if (!dst.loaded) {
                sender.listRemoteFiles(fileSrc.getPath(), dst);
            }
        }

        Vector vec = dst != null ? dst.children : new Vector(1);
        for (int i = 0; children != null && i < children.length; i++) {
            if (interrupted) {
                throw new ScanInterruptedException("Interrupted!");
            }

            File fs = children[i];

            // A skipped child is never matched, so its remote entry stays in vec and is deleted at
            // the end unless excluded.
            boolean outsideSelection = isOutsideSelection(fs.getPath());

            // do not send the folder under excluded directory
            boolean isUnderExcluded = isUnderExcluded(fs.getPath());

            if (!outsideSelection && !isUnderExcluded) {
                if (fs.isDirectory()) {
                    String thisName = fs.getPath();
                    RemoteListEntry fst = null;
                    if (dst == null) {
                        fst = null;
                    } else {
                        // Directories are looked up and matched by full path, while files below
                        // are matched by bare name.
                        fst = dst.getChild(thisName);
                    }

                    // recursively call the method again
                    scanDirectory(fs.getPath(), fst);

                    // The matching entry leaves vec so the deletion pass keeps it; a relative one
                    // stays in vec.
                    for (Iterator ite = vec.iterator(); ite.hasNext() && !interrupted;) {
                        RemoteListEntry tmpst = (RemoteListEntry) ite.next();
                        if (thisName.equals(tmpst.name)) {
                            if (!tmpst.relative) {
                                ite.remove();
                            }
                            break;
                        }
                    }
                } else {
                    // No same-named remote entry means upload; a non-relative match never uploads.
                    boolean toUpload = true;
                    for (Iterator ite = vec.iterator(); ite.hasNext();) {
                        if (interrupted) {
                            throw new ScanInterruptedException("Interrupted!");
                        }
                        RemoteListEntry tmpst = (RemoteListEntry) ite.next();
                        if (fs.getName().equals(tmpst.name)) {
                            try {
                                toUpload = false;
                                if (tmpst.relative) {
                                    long mTimeDiff = fs.lastModified() - tmpst.lastModified;
                                    long mTimeAbsDiff = Math.abs(mTimeDiff);

                                    // Local 10,000,500 ms against remote 10,000,000 ms is a gap of
                                    // 500, so equal sizes of 2048 bytes keep the file even when
                                    // isFileChanged is true; a remote size of 4096 uploads it.
                                    if (isFileChanged(fs.getAbsolutePath(), fs.lastModified(), fs.length(), tmpst.size)
                                            && !((mTimeAbsDiff <= 1000L) && (fs.length() == tmpst.size))) {
                                        toUpload = true;
                                    }
                                }
                            } finally {
                                // A matched entry always leaves vec, even if the check throws, so
                                // it is never deleted as missing.
                                ite.remove();
                            }

                            break;
                        }
                    }
                    if (toUpload) {
                        sender.sendFile(fs.getPath());
                    }
                }
            }
        }

        // check each remote child not found locally
        for (Iterator rc = vec.iterator(); rc.hasNext();) {
            if (interrupted) {
                throw new ScanInterruptedException("Interrupted!");
            }

            RemoteListEntry rfe = (RemoteListEntry) rc.next();
            String fPath = null;

            if (!rfe.relative) {
                // the entry name is already the full path
                fPath = rfe.name;
            } else {
                // entry name should be constructed with current parent path
                StringBuffer pathName = new StringBuffer(256);

                int pathLength = sPath.length();

                // append the current scanned directory
                pathName.append(sPath);

                // get the file.separator character before appending the entry name
                char fileSepChar = FileUtil.getSeparatorChar(sPath);

                // append the file.separator if the current directory does not end with it
                if (pathLength > 0 && sPath.charAt(pathLength - 1) != fileSepChar) {
                    pathName.append(fileSepChar);
                }

                // lastly, append the entry name
                pathName.append(rfe.name);

                // If the separator is '\', sPath C:\DATA with name a.txt gives C:\DATA\a.txt,
                // while C:\ gives C:\a.txt without a doubled separator.
                fPath = pathName.toString();
            }

            // delete the remote entry unless it is excluded or under an excluded path
            if (!isExcluded(fPath) && !isUnderExcluded(fPath)) {
                sender.deleteRemoteFile(fPath);
            }
        }
    }

    /**
     * The collection is kept by reference, not copied.
     */
    protected final void setSelectedPaths(Collection paths) {
        this.selectedPaths = paths;
    }

    protected final void setSelectedFiles(Collection files) {
        this.selectedFiles = files;
    }

    protected final void setExcludedPaths(Collection paths) {
        this.excludedPaths = paths;
    }

    public final String getStatus() {
        return sender.getStatus();
    }

    /**
     * True when tPath equals, or is a plain string prefix of, an excluded path: with C:\Data\Tmp
     * excluded, both C:\Data and even C:\Da match, so remote entries leading to excluded content
     * are not deleted.
     */
    private final boolean isExcluded(String tPath) {
        for (Iterator eit = excludedPaths.iterator(); eit.hasNext();) {
            String fPath = (String) eit.next();
            if (isPathPrefix(fPath, tPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The prefix test only filters; the parent walk needs a whole-component match, so with
     * C:\Program Files excluded, C:\Program Files\App\x.dll is under it but C:\Program Files2 is
     * not.
     */
    private final boolean isUnderExcluded(String tPath) {
        // isUnderExclude format is used to check if a directory or
        // path is under an excluded directory
        // e.g. \Program Files\
        File tFile = new File(tPath);
        for (Iterator eit = excludedPaths.iterator(); eit.hasNext();) {
            String fPath = (String) eit.next();
            if (isPathPrefix(tPath, fPath) && tPath.length() >= fPath.length()) {
                File fFile = new File(fPath);
                File tmpFile = tFile;
                while (tmpFile != null) {
                    if (tmpFile.equals(fFile)) {
                        return true;
                    }
                    tmpFile = tmpFile.getParentFile();
                }
            }
        }
        return false;
    }

    private final boolean isOutsideSelection(String tPath) {
        return !containsSelected(tPath) && !isUnderSelected(tPath);
    }

    /**
     * True when tPath is a strict ancestor of a selected path or file: with C:\Users\tester\Docs
     * selected, C:\Users is true, while the selected path itself is false because the match must
     * be strictly longer.
     */
    private final boolean containsSelected(String tPath) {
        // containSelected format is used to check if a directory or
        // path contains a selected directory
        // e.g. \Users\tester\
        File tFile = new File(tPath);

        for (Iterator sit = selectedPaths.iterator(); sit.hasNext();) {
            String fPath = (String) sit.next();
            if (isPathPrefix(fPath, tPath) && fPath.length() > tPath.length()) {
                File fFile = new File(fPath);
                File tmpFile = fFile;
                while (tmpFile != null) {
                    if (tmpFile.equals(tFile)) {
                        return true;
                    }
                    tmpFile = tmpFile.getParentFile();
                }
            }
        }

        for (Iterator sit = selectedFiles.iterator(); sit.hasNext();) {
            String fPath = (String) sit.next();

            if (isPathPrefix(fPath, tPath) && fPath.length() > tPath.length()) {
                File fFile = new File(fPath);
                File tmpFile = fFile;
                while (tmpFile != null) {
                    if (tmpFile.equals(tFile)) {
                        return true;
                    }
                    tmpFile = tmpFile.getParentFile();
                }
            }
        }

        return false;
    }

    /**
     * Finds the deepest selected path or file that is tPath or one of its ancestors, checking
     * directories first; a file replaces the best match only when strictly longer. The result is
     * true only when that match is a directory: with directory C:\Data and file C:\Data\a.txt
     * selected, C:\Data\b.txt is under the selection and C:\Data\a.txt is not.
     */
    private final boolean isUnderSelected(String tPath) {
        // isUnderSelected format is used to check if a directory or
        // path is under an selected directory
        // e.g. \Program Files\

        File tFile = new File(tPath);
        String tmpPath = "";
        final int FILE_NOT_APPLICABLE = 0;
        final int FILE_DIR_SELECTED = 1;
        final int FILE_FILE_SELECTED = 2;
        int status = FILE_NOT_APPLICABLE;

        for (Iterator sit = selectedPaths.iterator(); sit.hasNext();) {
            String fPath = (String) sit.next();
            if (isPathPrefix(tPath, fPath) && tPath.length() >= fPath.length() && tmpPath.length() < fPath.length()) {
                File fFile = new File(fPath);
                File tmpFile = tFile;
                while (tmpFile != null) {
                    if (tmpFile.equals(fFile)) {
                        tmpPath = fPath;
                        status = FILE_DIR_SELECTED;
                        break;
                    }
                    tmpFile = tmpFile.getParentFile();
                }
            }
        }

        for (Iterator sit = selectedFiles.iterator(); sit.hasNext();) {
            String fPath = (String) sit.next();

            if (isPathPrefix(tPath, fPath) && tPath.length() >= fPath.length() && tmpPath.length() < fPath.length()) {
                File fFile = new File(fPath);
                File tmpFile = tFile;
                while (tmpFile != null) {
                    if (tmpFile.equals(fFile)) {
                        tmpPath = fPath;
                        status = FILE_FILE_SELECTED;
                        break;
                    }
                    tmpFile = tmpFile.getParentFile();
                }
            }
        }

        return status == FILE_DIR_SELECTED;
    }

    /**
     * Tells whether path starts with prefix; with CASE_INSENSITIVE_PATHS only ASCII letters fold,
     * so C:\DATA\x starts with c:\data. Nulls or a longer prefix give false, and an empty prefix
     * gives true.
     */
    private static final boolean isPathPrefix(String path, String prefix) {
        boolean isIgnoreCase = AppConfig.CASE_INSENSITIVE_PATHS;

        if (path == null || prefix == null || prefix.length() > path.length()) {
            return false;
        }

        // first, check if the characters of the two strings are equal
        char[] ctna = path.toCharArray();
        char[] ctnb = prefix.toCharArray();
        int alen = path.length();
        int blen = prefix.length();
        int idx = 0;
        while ((idx < alen) && (idx < blen)) {
            char ca = ctna[idx];
            char cb = ctnb[idx];
            if (ca == cb) {
                // same character, keep testing;
            } // if check case and characters are different
            // return false;
            else if (!isIgnoreCase) {
                return false;
            } // if characters are different
            // but case can be ignored
            else if (((ca + 32 == cb) && (('A' <= ca) && (ca <= 'Z')) && (('a' <= cb) && (cb <= 'z'))) ||
                    ((cb + 32 == ca) && (('A' <= cb) && (cb <= 'Z')) && (('a' <= ca) && (ca <= 'z')))) {
                // different characters in one string are upper case
                // and lower case in the other
            } else {
                return false;
            }

            idx++;
        }

        return true;
    }
}
