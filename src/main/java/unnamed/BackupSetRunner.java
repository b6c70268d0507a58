/*
 * Runs one backup of a stored backup set and reports progress through a BackupSetEvent. The
 * constructor looks up the set, derives a timestamp and start time, prepares a DatabaseBackup,
 * registers a stop listener, acquires the backup lock and creates a temporary folder. run() then
 * goes through preparation, pre-command, database mode, post-command, file collection, request
 * generation, upload and a log file, in that order. The stopped and finished flags, the sleeper,
 * the lock and the status key are shared with helper classes through the static accessors at the
 * end, and later steps return early once stopped is set. run() fires a completed event and then
 * releases the lock whatever happens.
 */
package unnamed;

import com.ixdaria.afc.lotus.LotusExpt;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obc.core.bset.file.ShadowCopy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;

public class BackupSetRunner extends BackupJob 
{
    private BackupProfile backupSet;

    private String backupType;

    private String backupDestination;

    private String timestamp;

    private long startTime;

    private BackupSetEvent event;

    private boolean stopped = false;

    private boolean finished = false;

    private ResourceRegistry context;

    /**
     * Message key for the outcome. finishBackup raises it to a warning or error variant based on
     * marker files, and setFinalStatusKey lets helpers replace it.
     */
    private String finalStatusKey = "BS_STOP_SUCCESS";

    private Sleeper sleeper = new Sleeper();

    private DatabaseBackup databaseBackup;

    private FileTreeLocal fileCollection;

    private RequestGenerator completionTask;

    private File tempDir;

    /**
     * Created with the runner but started only inside runBackupSteps, after the start message is
     * logged.
     */
    private Thread monitorThread = new BackupSetRunnerInterruptWatcher(this);

    private EventListener eventListener = new StopListener(this);

    /**
     * Acquired by startMonitor during construction and released by stopMonitor at the end of run.
     */
    private BackupLock backupLock;

    private ObcRes messages = ResourceRegistry.getResources();

    public BackupSetRunner(ResourceRegistry context, String id, String type, String destination,
            BackupSetEvent event) throws LotusExpt, IOException 
    {
        super(event);

        this.context = context;
        backupSet = context.getBackupSetStore().findBackupSet(id);
        backupDestination = destination;
        this.event = event;
        backupType = type;

        timestamp = BackupJob.timestampString();

        Date dt = LogUtil.parseDate(timestamp, "yyyy-MM-dd-HH-mm-ss");
        // Parses the timestamp with the pattern "yyyy-MM-dd-HH-mm-ss". If parsing returns null the
        // current clock time is used, so startTime is set either way.
        startTime = (dt == null) ? System.currentTimeMillis() : dt.getTime();

        File dir = new File(backupSet.getBaseDir(), backupSet.getId());
        String database = dir.getAbsolutePath();
        String credential = backupSet.getCredential();
        databaseBackup = new DatabaseBackup(database, startTime, credential, backupSet, event, context.getWorkDir()
                .getCanonicalPath());

        event.addListener(eventListener);

        // startMonitor assigns a fresh timestamp. The temporary folder, the RequestGenerator and
        // the log file name therefore use that second value, while startTime keeps the first.
        startMonitor();

        tempDir = createTempDir(context, backupSet, timestamp);
        completionTask = new RequestGenerator(fileCollection, backupSet, timestamp, destination, event);
    }

    public final void run() 
    {
        try 
        {            
            runBackupSteps();
        } 
        catch (Throwable e) 
        {
            event.fireLogErrorEvent(e);
        } 
        finally 
        {
            // Runs after success and after any Throwable. Listeners get a completed event with the
            // translated status of the request generator in every case, and the lock is released
            // last.
            String status = messages.getMessage(completionTask.getStatus());
            event.fireCompletedEvent(status);
            stopMonitor();
        }
    }

    private final void runBackupSteps() throws IOException {

        prepareBackupSet(backupSet);

        Thread thread = Thread.currentThread();
        // Lowers the priority of whatever thread is calling run, not of a new thread.
        thread.setPriority(Thread.MIN_PRIORITY);

        try {
            String startText = messages.formatMessage("BS_START", AppConfig.appName, Config.version);
            event.fireLogInfoEvent(startText);

            monitorThread.start();

            String preCommand = backupSet.getPreCommand();
            runPreCommand(preCommand);

            // The inner finally makes the post-command run even if the database step throws, so
            // the pre- and post-commands stay paired.
            try {
                runDatabaseBackup();
            } finally {

                if (fileCollection != null) {
                    fileCollection.dispose();
                }

                String postCommand = backupSet.getPostCommand();
                runPostCommand(postCommand);
            }

            // Loaded before collectFiles runs, so upload can compare it with the list loaded after
            // this run's collection and upload.
            FileListStore previous = FileTreeLocal.createTree(backupSet.getSourceDir());
            previous.load();

            collectFiles();

            finishBackup();

            upload(previous);

            // Set only after upload returns normally; helpers read it through isFinished.
            finished = true;

            writeLogFile();
        } finally {

            // Removes the temporary folder, when it exists, on every exit from the steps,
            // including exceptions.
            if (tempDir.exists()) {
                FileUtil.deleteTree(tempDir);
            }
        }
    }

    private final void runDatabaseBackup() {
        if (stopped) {
            return;
        }

        try {
            // Only the backup type "DATABASE" switches database mode on. A LotusExpt is logged as
            // an error message and the run continues.
            boolean databaseMode = "DATABASE".equals(backupType);
            databaseBackup.setDatabaseMode(databaseMode);
        } catch (LotusExpt e) {
            event.fireLogErrorEvent(e.getMessage());
        }
    }

    private final void collectFiles() throws IOException {
        collectLocalFiles();
    }

    private final void collectLocalFiles() throws IOException {
        if (stopped) {
            return;
        }

        FileListStore tree = FileTreeLocal.createTree(backupSet.getSourceDir());

        // The tree is wrapped and flushed before the start message. The branch below then replaces
        // fileCollection with the collected result.
        fileCollection = new FileTreeBackup(tree, context);
        fileCollection.flush();

        event.fireLogInfoEvent(messages.getMessage("BS_LOCAL_START_COLLECT_FILES"));
        // A file set is collected from its sources, an application set from the working folder
        // its jobs dump into.
        if ("FILE".equals(backupSet.getType()))
            fileCollection = fileCollection.buildTreeWithCopy(backupSet, new ShadowCopy(event), event);
        else
            fileCollection = ((FileTreeBackup) fileCollection).backupFiles(backupSet, event, startTime);
        event.fireLogInfoEvent(messages.getMessage("BS_LOCAL_FINISH_COLLECT_FILES"));
    }

    private final void finishBackup() throws IOException {
        if (stopped) {
            return;
        }

        // Marker files in the temporary folder decide the status. Error is checked last, so when
        // both files exist the key ends as "BS_STOP_SUCCESS_WITH_ERROR".
        File errorFile = new File(tempDir, "error");
        File warningFile = new File(tempDir, "warning");

        if (warningFile.exists()) {
            finalStatusKey = "BS_STOP_SUCCESS_WITH_WARNING";
        }

        if (errorFile.exists()) {
            finalStatusKey = "BS_STOP_SUCCESS_WITH_ERROR";
        }

        // The generator gets the collected list and the status, and runs on this thread before the
        // run is recorded.
        completionTask.setFileList(fileCollection);
        completionTask.setStatus(finalStatusKey);
        completionTask.run();

        SeedLoadLog.recordBackupRun(backupSet, backupDestination);
    }

    /**
     * Sends the seed load to the backup server of the settings, with this run's event, then
     * reports the files that the last run had and this one has not as deleted, a deleted
     * folder's files before the folder.
     */
    private final void upload(FileListStore previous) throws IOException {
        // Skipped when stopped or when the server settings have no host, so a run without a server
        // ends after the local steps.
        if (stopped || context.getServerSettings().getHost() == null) {
            return;
        }

        UploadJob.newUploader(context, backupSet, new File(backupDestination, "files"), event).run();
        // A stop during the upload keeps the current status and skips reporting deletions.
        if (stopped) {
            completionTask.setStatus(finalStatusKey);
            return;
        }

        FileListStore current = FileTreeLocal.createTree(backupSet.getSourceDir());
        current.load();
        ChangeFileGenerator changes = new ChangeFileGenerator(backupSet, event);
        changes.start();
        changes.generate(new FileTreeLocal(previous, "ROOT"), new FileTreeLocal(current, "ROOT"));
        // Inserting each name at index 0 reverses the iterator's order: names yielded as "docs",
        // "docs/a.txt" are sent as "docs/a.txt", then "docs".
        ArrayList deleted = new ArrayList();
        for (Iterator it = changes.getDeletedFileIterator(); it.hasNext();)
            deleted.add(0, ((FileEntry) it.next()).getName());
        for (int i = 0; i < deleted.size(); i++)
            new DeletedFileItem("", "", backupSet.getId(), (String) deleted.get(i), 1, context).send(event);
        changes.stop();
    }

    private final void startMonitor() {
        // Replaces the timestamp taken in the constructor before creating the lock from it.
        timestamp = BackupJob.timestampString();
        backupLock = new BackupLock(backupSet.getId(), timestamp, context);
        backupLock.acquire();
    }

    private final void stopMonitor() {
        // Detaches the stop listener first so no later event reaches it, then releases the lock if
        // one was made.
        event.removeListener(eventListener);

        if (backupLock != null) {
            backupLock.release();
        }
    }

    private final void writeLogFile() throws IOException {
        // The log folder is db/BackupSet/ followed by the set id, under the destination.
        String path = backupDestination + File.separator + "db" + File.separator + "BackupSet" + File.separator
                + backupSet.getId();

        File dir = new File(path);

        FileUtil.removeFilesOlderThan(dir, System.currentTimeMillis(), true);
        dir.mkdirs();

        File logFile = new File(dir, timestamp + ".log");

        BufferedWriter out = new BufferedWriter(new FileWriter(logFile));

        // The eight records follow a fixed template, each "time in
        // milliseconds,level,,0,message,". They do not reflect which steps actually ran, and the
        // last one holds the raw status key rather than a translated message.
        String[] lines = { System.currentTimeMillis() + ",info,,0,"
                + messages.formatMessage("BS_START", AppConfig.appName, Config.version) + ",",
                System.currentTimeMillis() + ",info,,0," + messages.getMessage("BS_PRECMD_START") + ",",
                System.currentTimeMillis() + ",info,,0," + messages.getMessage("BS_PRECMD_STOP") + ",",
                System.currentTimeMillis() + ",start,,0,,", System.currentTimeMillis() + ",info,,0,Seed Load,",
                System.currentTimeMillis() + ",info,,0," + messages.getMessage("BS_POSTCMD_START") + ",",
                System.currentTimeMillis() + ",info,,0," + messages.getMessage("BS_POSTCMD_STOP") + ",",
                System.currentTimeMillis() + ",info,,0," + finalStatusKey + "," };

        // The writer is closed even if a write fails.
        try {
            for (int i = 0; i < lines.length; i++) {
                out.write(lines[i]);
                out.newLine();
            }
        } finally {
            out.close();
        }
    }

    /**
     * These static accessors let helper classes in the package read and change the runner's
     * private state; the setters return the value they assign.
     */
    static final BackupProfile getBackupSet(final BackupSetRunner runner)
    {
        return runner.backupSet;
    }

    static final BackupSetEvent getEvent(final BackupSetRunner runner)
    {
        return runner.event;
    }

    static final boolean isStopped(final BackupSetRunner runner)
    {
        return runner.stopped;
    }

    static final Sleeper getSleeper(final BackupSetRunner runner)
    {
        return runner.sleeper;
    }

    static final boolean isFinished(final BackupSetRunner runner)
    {
        return runner.finished;
    }

    static final BackupLock getBackupLock(final BackupSetRunner runner)
    {
        return runner.backupLock;
    }

    static final String setFinalStatusKey(final BackupSetRunner runner, final String value)
    {
        return runner.finalStatusKey = value;
    }

    static final ObcRes getMessages(final BackupSetRunner runner)
    {
        return runner.messages;
    }

    static final boolean setStopped(final BackupSetRunner runner, final boolean value) 
    {
        return runner.stopped = value;
    }

}
