/*
 * Walks a file tree and hands each entry to a session handler as a backup record. For each entry
 * it picks between a directory record, a two-pass split backup, an Exchange mail stream, an
 * exported MAPI message or a plain file stream. run() is the entry point: it clears the files
 * folder under the local path, creates the target folder, counts the files and recurses through
 * processFileList, logging progress through the event source. The stopped flag, set only through
 * accessSetStopped, is checked between entries and between steps, so a stop ends the walk early.
 */
package unnamed;

import com.ixdaria.afc.crypto.lite.javax.crypto.NoSuchPaddingException;
import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.MAPINodes;
import com.ixdaria.afc.microsoft.MSExMessageExpt;
import com.ixdaria.afc.util.MacUtil;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Iterator;

public class RequestGenerator implements Runnable
{
    /**
     * True only on a Mac whose os.version is not older than 10.2; it gates both resource-fork
     * handling and the creation of macUtil below.
     */
    protected static boolean macSupported = AppConfig.IS_MAC && !new Version(System.getProperty("os.version")).isOlderThan(new Version("10.2"));
    private BackupSetListener listener = new StopEventHandler(this);
    private Comparator comparator = new EntryComparator();
    private ObcRes res = ResourceRegistry.getObcRes();
    private BackupProfile profile;
    private String setName;
    private String localPath;
    private FileTree fileList;
    private BackupSetEvent eventSource;
    private SessionHandler sessionHandler;
    private boolean stopped = false;
    private MAPIExMessageBackupManager mapiManager;    

    private String status = "BS_STOP_SUCCESS";

    /**
     * Counts MAPI session refreshes. It is never reset in this class, so the limit of three in
     * backupMapiMessage applies to the whole run, not to each message.
     */
    private int mapiRetryCount = 0;

    private static MacUtil macUtil = null;

    static {
        // macUtil stays null when macSupported is false; each use of it in backupFile and
        // backupToFile sits behind the same macSupported check.
        if (macSupported) {
            macUtil = new MacUtil();
        }
    }

    /**
     * totalFiles is set from the tree's file count in loadSeed; processedCount is the 1-based
     * position shown in progress messages.
     */
    private int totalFiles = 0;
    private int processedCount = 0;

    public RequestGenerator(FileTree fileList, BackupProfile profile, String setName, String localPath, BackupSetEvent eventSource) {
        this.profile = profile;
        this.setName = setName;
        this.localPath = localPath;
        this.eventSource = eventSource;
        this.fileList = fileList;
        // Each generator opens its own session handler for the local path and backup set, and
        // run() closes it when it ends.
        this.sessionHandler = new SessionHandler(localPath, profile.getBackupSetId());
        this.eventSource.addListener(this.listener);
    }

    public RequestGenerator(FileTree fileList, BackupProfile profile, String setName, String localPath, BackupSetEvent eventSource, MAPIExMessageBackupManager mapiManager) {
        this.profile = profile;
        this.setName = setName;
        this.localPath = localPath;
        this.eventSource = eventSource;
        this.fileList = fileList;
        this.sessionHandler = new SessionHandler(localPath, profile.getBackupSetId());
        // MAPI mode is set only in this constructor, which also supplies the mapiManager that
        // backupMapiMessage needs.
        this.sessionHandler.setMapiMode(true);
        this.eventSource.addListener(this.listener);        
        this.mapiManager = mapiManager;
    }

    public final String getStatus() {
        return status;
    }

    /**
     * The finally block removes the listener and closes the session handler whether the backup
     * completes, stops or fails.
     */
    public final void run() {
        try {
            executeBackup();
        }
        catch (InterruptedException e) {
            String message = "[RequestGenerator.run]: Fatal Exception '" + e.getMessage() + "'";
            eventSource.fireLogErrorEvent(message);
        }
        finally {
            this.eventSource.removeListener(this.listener);
            this.sessionHandler.close();
        }
    }

    /**
     * Enables the restore privilege on Windows, then deletes the files folder under the local path
     * before loading. Any exception from loadSeed is logged as a fatal error and not rethrown.
     */
    private final void executeBackup() throws InterruptedException {
        enableRestorePrivilege();
        File file = new File(localPath, "files");

        Log.debug("Seed load", "delete Tree");
        FileUtil.deleteTree(file);
        try {
            loadSeed();
        }
        catch (Exception e) {
            String message = "[BackupToLocal.execute]: Fatal Exception = '" + e.getMessage() + "'";
            eventSource.fireLogErrorEvent(message);
        }
    }

    /**
     Prepopulate using a local source of files: creates the local target
     folder and processes the whole file list.
     */
    private final void loadSeed() {
    	
        // A stop that arrives before loading starts leaves the target folder uncreated and the
        // file list unvisited.
        if (stopped) return;

        // create file object
        File file = new File(this.localPath);
        // create local target folder
        if (!file.exists()) {
        	Log.debug("seedLoad","mkdir");
            // A failed mkdirs is only logged; loading goes on and each file's errors are then
            // reported per entry.
            if (!file.mkdirs()) {
            	Log.debug("seedLoad","mkdir fail");
            }
        }

        this.totalFiles = this.fileList.getFileCount();
        eventSource.fireLogInfoEvent(res.getMessage("BS_LOCAL_TOTAL_FILES", Integer.toString(totalFiles)));
        // Starting at 1 makes progress read from 1: with 10 files, the first message reads 1 of
        // 10.
        this.processedCount = 1;
        
        processFileList(this.fileList);
    }

    private final void backupFile(FileEntry entry)
            throws NoSuchPaddingException, IOException, InvalidKeyException, NoSuchAlgorithmException, DeleteException
    {
        if (this.stopped)
            return;

        long backupVersion = 0;
        // Each record built in this class uses flags 400 and backup version 0.
        String flags = "400";


        String localSrcPath = entry.getLocalPath();
        String fileName = entry.getName();
        long streamSize = entry.getSize();
        long timestamp = entry.getLastModified();
        String fileSize = Long.toString(entry.getSize());

        // macOS resource fork
        String forkFilePath = "";      
        File tempFile = null;

        try
        {
            // On a supported Mac with a FILE profile, the resource fork is written to a temp file
            // and its length is added to the stream size: a 1000-byte data fork with a 200-byte
            // fork file streams 1200 bytes. The recorded fileSize here stays the entry's own size.
            if (macSupported && "FILE".equals(this.profile.getApplicationType()))
            {
                tempFile = getTempFile(new File(localSrcPath).getName());
                if (!tempFile.exists())
                {
                    tempFile.createNewFile();
                }
                long dataSize = macUtil.getDataSize(localSrcPath);
                macUtil.buildForkFile(localSrcPath, tempFile.getAbsolutePath());
                streamSize = dataSize + tempFile.length();
                forkFilePath = tempFile.getAbsolutePath();
            }

            // macOS resource fork
            OpenStream source = this.profile.openSource(localSrcPath, streamSize, forkFilePath);

            try
            {
                String mtime = Long.toString(timestamp);
                String hostName = profile.getClient().getHostName();
                String versionName = "Current";
                int parent = -1;
                int fileId = -1;
                String job = this.setName;
                String messageId = "";
                String subject = "";
                String sender = "";
                String received = "";
                String sent = "";
                String readStatus = "";
                
                String extendedInfo = entry.getExtendedInfo();
                
                String accessInfo = entry.getAccessInfo();

                // Type F record with parent and fileId of -1; extended and access info come from
                // the entry, and the mail fields are empty.
                BackupFile backupFile = new BackupFile("F", this.setName, fileName, mtime, backupVersion, hostName, false, flags, 0L, streamSize, versionName, parent, fileId, job, messageId, subject, sender, received, sent,
                		readStatus, extendedInfo, accessInfo, fileSize, "");

                this.sessionHandler.addFile("Current", fileName, backupFile, source, this.eventSource, res);
            }
            finally
            {
                // The source is closed even when addFile throws, and the outer finally then
                // deletes the fork temp file.
                source.close();
            }
        }
        finally
        {
            if (tempFile != null)
                tempFile.delete();
        }
    }

    /**
     * Split backup in two passes. First the source is read through a block source that writes
     * block output to aTempFile while an F record is added with totalBlocks in the fileId
     * position; then, unless stopped, aTempFile itself is added as a C record.
     */
    private final void backupToFile(FileEntry entry, File aTempFile)
            throws NoSuchPaddingException, IOException, InvalidKeyException, NoSuchAlgorithmException, DeleteException
    {
        File originalFile = entry.getFile();
        int blockSize = profile.getBlockSize();
        // The block count comes from the profile's block size and is computed before any output is
        // written.
        int totalBlocks = new BlockSizer(blockSize).countBlocks(originalFile);
        File dirFile = aTempFile.getParentFile();
        // Creates the work file's folder so that the FileOutputStream below can open the file.
        if (dirFile != null && !dirFile.exists())
        {
            dirFile.mkdirs();
        }
        OpenStream original = null;
        File tempFile = null;

        try
        {
            long backupVersion = 0L;            
            String localSrcPath = entry.getLocalPath();
            String fileName = entry.getName();
            long streamSize = entry.getSize();
            String mtime = Long.toString(entry.getLastModified());
            String versionName = "Current";
            // The first-pass record uses parent 0, whereas the second record and the other record
            // builders use -1.
            int parent = 0;
            String job = this.setName;
            String messageId = "";
            String subject = "";
            String sender = "";
            String received = "";
            String sent = "";
            String readStatus = "";
            String extendedInfo = entry.getExtendedInfo();
            String accessInfo = entry.getAccessInfo();            
            String fileSize = Long.toString(entry.getSize());
            
            // macOS resource fork
            String forkFilePath= "";
            if (macSupported && "FILE".equals(this.profile.getApplicationType()))
            {
                tempFile = getTempFile(new File(localSrcPath).getName());
                if (!tempFile.exists())
                {
                    tempFile.createNewFile();
                }
                long dataSize = macUtil.getDataSize(localSrcPath);
                macUtil.buildForkFile(localSrcPath, tempFile.getAbsolutePath());
                streamSize = dataSize + tempFile.length();
                // Unlike backupFile, the recorded fileSize here is the data fork alone while
                // streamSize includes the fork, e.g. 1000 recorded against 1200 streamed.
                fileSize = Long.toString(dataSize);
                forkFilePath = tempFile.getAbsolutePath();                
            }

            DataOutputStream target = new DataOutputStream(new FileOutputStream(aTempFile));

            String flags = "400";

            try
            {
                // macOS resource fork
                original = profile.openBlockSource(localSrcPath, streamSize, target, totalBlocks, forkFilePath);
                String hostName = profile.getClient().getHostName();
                
                BackupFile backupFile = new BackupFile("F", this.setName, fileName, mtime, backupVersion, hostName, false, flags, 0L, streamSize, versionName, parent, totalBlocks, job, messageId, subject, sender, received,
                		sent, readStatus, extendedInfo, accessInfo, fileSize, "");

                this.sessionHandler.addFile("Current", fileName, backupFile, original, this.eventSource, res);
            }
            finally
            {
                // Closing target before the second pass makes aTempFile's length and timestamp
                // final by the time they are read below.
                target.close();
            }

            // A stop between passes leaves only the F record; the finally block still closes
            // original and deletes the fork file.
            if (this.stopped)
                return;

            String sourceFile = aTempFile.getAbsolutePath();
            long fileSize1 = aTempFile.length();

            // macOS resource fork
            // The fork is already in the block output of the first pass
            OpenStream source = new FileSource(sourceFile, fileSize1, "");

            try
            {
                // The size, fileSize and mtime of the C record all describe aTempFile, not the
                // original; a fixed literal takes the place of the host name, and the extended and
                // access info are empty.
                long tempLength = aTempFile.length();
                fileSize = Long.toString(tempLength);
                String hostName = "8193";
                String mtime1 = Long.toString(aTempFile.lastModified());
                int tempParent = -1;
                int fileId = -1;            

                BackupFile backupFile = new BackupFile("C", this.setName, fileName, mtime1, backupVersion, hostName, false, flags, 0L, tempLength, versionName, tempParent, fileId, job, messageId, subject, sender, received,
                		sent, readStatus, "", "", fileSize, "");

                this.sessionHandler.addFile("Current", fileName, backupFile, source, this.eventSource, res);
            }
            finally
            {
                source.close();
            }
        }
        finally
        {
            // original stays open across both passes and is closed only here.
            if (original != null)
                original.close();
            if (tempFile != null)
                tempFile.delete();
        }
    }

    /**
     * Returns true for the seven listed application types, reading the type from this generator's
     * profile field.
     */
    protected final boolean isDatabaseApp(BackupProfile backupProfile)
    {
        if (!"Oracle Database Server".equals(profile.getApplicationType()) && !"Lotus Domino".equals(profile.getApplicationType()) && !"Lotus Notes".equals(profile.getApplicationType())
                && !"Microsoft Exchange Server".equals(profile.getApplicationType()) && !"Microsoft SQL Server".equals(profile.getApplicationType()) && !"MySQL".equals(profile.getApplicationType())
                && !"System State".equals(profile.getApplicationType()))
        {
            return false;
        }
        return true;
    }

    protected final void deleteProcessedFile(String localPath, int processedCount, int totalFiles)
    {
        // Source files are removed only when delete-after-backup is on and the application is one
        // of the database types; the log message with position and total is fired before the
        // delete.
        if (this.profile.isDeleteAfterBackup() && isDatabaseApp(this.profile))
        {
            String message = this.res.getMessage("BS_DELETED_FILE_PROCESS_WITH_COUNT", localPath, Integer.toString(processedCount), Integer.toString(totalFiles));
            this.eventSource.fireLogInfoEvent(message);
            (new File(localPath)).delete();
        }
    }


    /**
     * Backs up an Exchange mail item as an F record read through the profile's mail source;
     * message id, subject, sender, dates and read status come from the entry, and extended info is
     * left empty.
     */
    private final void backupExchangeMail(FileEntry entry)
            throws NoSuchPaddingException, IOException, InvalidKeyException, NoSuchAlgorithmException, DeleteException
    {    
        String fileType = "F";
        long backupVersion = 0L;
        String flags = "400";
        String localSrcPath = entry.getLocalPath();
        String fileName = entry.getName();
        long streamSize = entry.getSize();
        long timestampMillis = entry.getLastModified();
        
        
        OpenStream source = profile.openMailSource(localSrcPath, streamSize);
        try
        {
            String mtime = Long.toString(timestampMillis);
            String hostName = profile.getClient().getHostName();
            String versionName = "Current";
            int parent = -1;
            int fileId = -1;
            String job = this.setName;

            String messageId = entry.getMessageId();
            String subject = entry.getSubject();
            String sender = entry.getSender();
            String received = entry.getReceivedDate();
            String sent = entry.getSentDate();
            String readStatus = entry.getReadStatus();

            String extendedInfo = "";            
            String accessInfo = entry.getAccessInfo();

            String fileSize = Long.toString(entry.getSize());
            
            BackupFile backupFile = new BackupFile(fileType, this.setName, fileName, mtime, backupVersion, hostName, false, flags, 0L, streamSize, versionName, parent, fileId, job, messageId, subject, sender, received,
            		sent, readStatus, extendedInfo, accessInfo, fileSize, "");

            this.sessionHandler.addFile("Current", fileName, backupFile, source, this.eventSource, res);
        }
        finally
        {
            source.close();
        }
    }

    /**
     * The MAPI message is exported to a temp file under the working path, in a folder named by
     * backup set id. The recorded size and the stream size are the export's length.
     */
    private final void backupMapiMessage(FileEntry entry) throws Exception
    {
        String fileType = "F";
        long backupVersion = 0;
        String flags = "400";
        
        String localSrcPath = entry.getLocalPath();
        String fileName = entry.getName();
        long streamSize = entry.getSize();
        long timestampMillis = entry.getLastModified();
        
        OpenStream source = null;
        FileInputStream fis = null;
        File mapiFile = null;
        
        // The export folder is the working path plus the backup set id, and it is created on first
        // use.
        File mapiDir = new File(profile.getWorkingPath() + File.separator + profile.getBackupSetId());
        if (!mapiDir.exists())
        {
            mapiDir.mkdirs();
        }        
        
        try
        {                          
            // Exports the message with the entry's message id from the parent folder of its local
            // path, passing the current time in milliseconds.
            String mapiPath = this.mapiManager.saveToMessage(new File(localSrcPath).getParent(), entry.getMessageId(), mapiDir.getAbsolutePath(), Long.toString(System.currentTimeMillis()));
                     
            mapiFile = new File(mapiPath);
            streamSize = mapiFile.length();
            fis = new FileInputStream(mapiFile);
            source = profile.openStreamSource(fis, mapiFile.length(), "");
            
            String hostName = profile.getClient().getHostName();
            String mtime = Long.toString(timestampMillis);
            String versionName = "Current";
            int parent = -1;
            int fileId = -1;
            String job = setName;

            String messageId = entry.getMessageId();
            String subject = entry.getSubject();
            
            String sender = entry.getSender();
            String received = entry.getReceivedDate();
            String sent = entry.getSentDate();
            String readStatus = entry.getReadStatus();
            
            String extendedInfo = "";            
            String accessInfo = entry.getAccessInfo();
            
            String fileSize = Long.toString(mapiFile.length());
            
            BackupFile backupFile = new BackupFile(fileType, setName, fileName, mtime, backupVersion, hostName, false, flags, 0L, streamSize, versionName, parent, fileId, job, messageId, subject,
            		sender, received, sent, readStatus, extendedInfo, accessInfo, fileSize, "");
            
            this.sessionHandler.addFile("Current", fileName, backupFile, source, this.eventSource, res);
        }
        catch(MSExMessageExpt meex)
        {
            // On an export error the session is refreshed and the same entry retried recursively,
            // up to three refreshes in total. The fourth error is rethrown as a plain Exception
            // carrying the message, which processFileList logs as a per-file error. The finally
            // block of a failed attempt runs after its retry returns.
            if (this.mapiRetryCount < 3)
            {
                Log.debug("Request Generator", "Restart MAPI Session");
                mapiManager.refreshSession();
                mapiRetryCount = mapiRetryCount + 1;
                backupMapiMessage(entry);
                return;
            }
            
            throw new Exception(meex.getMessage());
        }
        finally
        {            
            // Cleanup runs in order: the input stream, then the source, then the exported file if
            // it still exists.
            if(fis != null)
            {
                fis.close();
            }
            
            if (source != null)
            {
                source.close();
            }

            if(mapiFile != null && mapiFile.exists())
            {                
                mapiFile.delete();
            }
        }
    }

    /**
     * Directory entries become T records with an empty host name and are added through
     * addDirectory. Any exception is logged and swallowed, so processFileList still counts the
     * directory and recurses into it.
     */
    private final void recordDirectory(FileEntry entry)
    {
        String localSrcPath = entry.getLocalPath();
        String fileName = entry.getName();
        long streamSize = entry.getSize();
        long timestampMillis = entry.getLastModified();

        try
        {
            long backupVersion = 0;
            String flags = "400";

            String mtime = Long.toString(timestampMillis);
            String versionName = "Current";
            int parent = -1;
            int fileId = -1;
            String job = this.setName;
            String messageId = entry.getMessageId();
            String subject = entry.getSubject();
            String sender = entry.getSender();
            String received = entry.getReceivedDate();
            String sent = entry.getSentDate();
            String readStatus = entry.getReadStatus();
            
            String extendedInfo = entry.getExtendedInfo();
            String accessInfo = entry.getAccessInfo();
            
            String fileSize = Long.toString(streamSize);
            
            BackupFile backupFile = new BackupFile("T", this.setName, fileName, mtime, backupVersion, "", false, flags, 0L, streamSize, versionName, parent, fileId, job, messageId, subject, sender, received, sent,
            		readStatus, extendedInfo, accessInfo, fileSize, "");

            this.sessionHandler.addDirectory("Current", fileName, backupFile, this.eventSource, res);
        }
        catch (Exception e)
        {
            this.eventSource.fireLogErrorEvent(e.getMessage());
            return;
        }

    }

    public final void setStatus(String status) {
        this.status = status;
    }

    protected final void enableRestorePrivilege() {
        if (AppConfig.IS_WINDOWS) {
            WindowsUtil winUtil = new WindowsUtil();
            winUtil.enableRestorePrivilege();
        }
    }


    /**
     * Prefixes an underscore to the name, so report.doc becomes _report.doc in the profile's temp
     * dir, which is created if absent. The same base name always maps to the same file.
     */
    public final File getTempFile(String aName) {
        String filename = "_" + aName;
        String tempDirName = profile.getTempDir().getAbsolutePath();
        File tempDir = new File(tempDirName);
        if (!tempDir.exists()) {
        	Log.debug("RequestGenerator", "getTempFile mkdirs", tempDir.getAbsolutePath());
            tempDir.mkdirs();
            Log.debug("RequestGenerator", "finish getTempFile mkdirs", tempDir.getAbsolutePath());
        }
        return new File(tempDir, filename);
    }

    public final void setFileList(FileTreeLocal fileList) {
        this.fileList = fileList;
    }

    // Backs up every entry of the list, recursing into directories
    public final void processFileList(FileTree inputList) {
        Iterator it = inputList.iterator();
        // Checking stopped before each entry ends the walk after the current entry; recursive
        // calls check it as well, so a stop also ends each enclosing level.
        while (it.hasNext() && !stopped) {
            FileEntry entry = (FileEntry) it.next();
            String message = "";
            
            if (entry.isDirectory()) {
                // directory
                recordDirectory(entry);
                message = this.res.getMessage("BS_LOCAL_PROCESSED_FILE", Integer.toString(this.processedCount), Integer.toString(this.totalFiles), entry.getName());
                // For MAPI profiles the directory name is shown through MAPINodes.getDisplayPath
                // instead of the raw name.
                if ("Microsoft Exchange Mail (MAPI)".equals(this.profile.getApplicationType())) {
                    message = this.res.getMessage("BS_LOCAL_PROCESSED_FILE", Integer.toString(this.processedCount), Integer.toString(this.totalFiles), MAPINodes.getDisplayPath(entry.getName()));
                }
                this.eventSource.fireLogInfoEvent(message);
                this.processedCount = this.processedCount + 1;
                // Recurses through a new FileTreeLocal on the same source. The directory takes its
                // number before its children, so numbering is pre-order: a directory numbered 3
                // has its first child numbered 4.
                processFileList(new FileTreeLocal(inputList.getSource(), entry.getName(), entry.getLastModified()));

                continue;
            }


            String fileName = entry.getName();
            long streamSize = entry.getSize();

            boolean splitEnabled = profile.isSplitEnabled();
            // Splitting needs a size strictly above the threshold: with a threshold of 100, a
            // 100-byte file goes the normal way and a 101-byte file is split if the entry is
            // splittable.
            boolean isSizeOverflow = streamSize > profile.getSplitThreshold();
            boolean needsSplit = splitEnabled && isSizeOverflow;
            
            try
            {
                if (needsSplit && entry.isSplittable())
                {
                    String tempFileName = FileUtil.toTempName(fileName);
                    File aTempFile = profile.getWorkFile(tempFileName);
                    backupToFile(entry, aTempFile);
                    // The work file is deleted after a completed split backup, whether or not the
                    // second pass ran.
                    aTempFile.delete();
                }
                else
                {
                    // Non-split entries go to a handler chosen by application type; any other
                    // type, including FILE, uses backupFile.
                    if ("Microsoft Exchange Mail".equals(this.profile.getApplicationType())) {
                        backupExchangeMail(entry);
                    }
                    else if ("Microsoft Exchange Mail (MAPI)".equals(this.profile.getApplicationType())) {
                        backupMapiMessage(entry);
                    }
                    else {
                        backupFile(entry);
                    }
                }

                message = this.res.getMessage("BS_LOCAL_PROCESSED_FILE", Integer.toString(this.processedCount), Integer.toString(this.totalFiles), fileName);
                if ("Microsoft Exchange Mail (MAPI)".equals(this.profile.getApplicationType())) {
                    message = this.res.getMessage("BS_LOCAL_PROCESSED_FILE", Integer.toString(this.processedCount), Integer.toString(this.totalFiles), MAPINodes.getDisplayPath(fileName, entry.getReceivedDate()));
                }
                this.eventSource.fireLogInfoEvent(message);

                // Deletion is skipped once stopped, even for an entry that completed.
                if (!this.stopped)
                    deleteProcessedFile(entry.getLocalPath(), this.processedCount, this.totalFiles);

            }
            catch (Exception e)
            {
                // A failure of one entry is logged with its position, name and message, and the
                // walk continues with the next entry.
                message = this.res.getMessage("BS_LOCAL_PROCESSED_FILE_ERROR", Integer.toString(this.processedCount), Integer.toString(this.totalFiles), fileName, e.getMessage());
                if ("Microsoft Exchange Mail (MAPI)".equals(this.profile.getApplicationType())) {
                    message = this.res.getMessage("BS_LOCAL_PROCESSED_FILE_ERROR", Integer.toString(this.processedCount), Integer.toString(this.totalFiles), MAPINodes.getDisplayPath(fileName, entry.getReceivedDate()), e.getMessage());    
                }
                
                this.eventSource.fireLogErrorEvent(message);
            }

            // Counted for both success and failure, so numbering stays aligned with the tree.
            this.processedCount = this.processedCount + 1;
        }
    }

    /**
     * Static accessors let other classes set the private status and stopped fields; each returns
     * the value it set.
     */
    static final String accessSetStatus(RequestGenerator generator, String status) {
        generator.status = status;
        return status;
    }

    static final boolean accessSetStopped(RequestGenerator generator, boolean stopped) {
        generator.stopped = stopped;
        return stopped;
    }
    
}
