/*
 * Runs application backup job pairs, a log job and then a data job, against backup set "7"
 * registered in a fresh ResourceRegistry, and checks the events they report. A listener records
 * info and error messages as strings but stores a Throwable value as it is, so a test can tell a
 * plain error from an exception. The MySQL tests create three databases through the mysql client
 * and back up two of them; the other tests run where the product is absent and expect its specific
 * refusal.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The MySQL tests need MariaDB on 127.0.0.1, port 13306 (or -Dmysql.port), with the login
 * backup/backup, as .ci/run starts it.
 */
public class ApplicationBackupJobsTest
{
    /**
     * Kept as a string because the set stores its port as one; the system property points the
     * tests at another local server.
     */
    private static final String PORT = System.getProperty("mysql.port", "13306");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceRegistry context;
    private BackupProfile set;
    private File working;
    private final List events = new ArrayList();
    private final BackupSetEvent event = new BackupSetEvent();

    @Before
    public void setUp() throws Exception
    {
        context = new ResourceRegistry(tmp.newFolder("home"));
        // Installs this registry as the global one, so code that reaches Branding.licenseInfo sees
        // the test's set.
        Branding.licenseInfo = context;
        working = tmp.newFolder("working");
        set = new BackupProfile("7");
        set.getLocalBackupSettings().setPath(working.getPath());
        context.getBackupSetStore().getBackupSets().add(set);
        event.addListener(new BackupEventAdapter() {
            public void doLogInfo(LogMessage m) { events.add("info:" + m); }
            // Throwable values are kept as objects, which runJobs uses to fail on any exception.
            public void doLogError(LogMessage m) { events.add(m.getValue() instanceof Throwable ? m.getValue() : "error:" + m); }
        });
    }

    private void mysqlSet(String password) throws Exception
    {
        set.setType("MySQL");
        set.setHost("127.0.0.1");
        set.setPort(PORT);
        set.setUserName("backup");
        set.setPassword(password);
        set.getSources().add("MySQL" + File.separator + "p6_a");
        set.getSources().add("MySQL" + File.separator + "p6_b");
        ListDatabasesCommand admin = new ListDatabasesCommand("backup", "backup", "", "", 0, set, event);
        // Creates p6_a, p6_b and p6_c, each with one row naming its database; only a and b are
        // sources, so the dump listing shows that p6_c is left out.
        for (int i = 0; i < 3; i++)
        {
            String db = "p6_" + (char) ('a' + i);
            // Dropping each database first lets reruns start from the same state.
            admin.run("mysql", new String[] { "--execute=DROP DATABASE IF EXISTS " + db + "; CREATE DATABASE " + db
                + "; CREATE TABLE " + db + ".t (v VARCHAR(20)); INSERT INTO " + db + ".t VALUES ('row of " + db + "')" });
        }
    }

    @Test
    public void mysqlSetDumpsItsDatabasesWhichTheSeedLoadCopies() throws Exception
    {
        mysqlSet("backup");
        File logDir = new File(working, "7");
        new MySqlLogBackupJob(context, "7", "user", "pw", event).run();
        new MySqlDataBackupJob(context, "7", "user", "pw", event, logDir.getPath()).run();
        assertFalse(events.toString(), events.toString().contains("error"));
        String[] dumps = logDir.list();
        Arrays.sort(dumps);
        // The two jobs leave one .sql dump per source database in working/7.
        assertEquals("[p6_a.sql, p6_b.sql]", Arrays.asList(dumps).toString());

        File dest = new File(tmp.getRoot(), "dest");
        new BackupSetRunner(context, "7", "FILE", dest.getPath(), event).run();
        File[] blocks = new File(dest, "files/block").listFiles();
        StringBuffer copied = new StringBuffer();
        for (int i = 0; i < blocks.length; i++)
        {
            DataInputStream in = new DataInputStream(new FileInputStream(blocks[i]));
            // Each block starts with a UTF header whose third tab-separated field is the file
            // name; the rest of the stream is the file content.
            String name = in.readUTF().split("\t")[2];
            byte[] data = new byte[in.available()];
            in.readFully(data);
            in.close();
            // substring(0, 4) turns "p6_a.sql" into "p6_a", the database whose row must appear in
            // that dump.
            if (new String(data).contains("INSERT INTO `t` VALUES\n('row of " + name.substring(0, 4) + "')"))
                copied.append(name).append(' ');
        }
        assertEquals(2, blocks.length);
        assertTrue(copied.toString(), copied.toString().contains("p6_a.sql ") && copied.toString().contains("p6_b.sql "));
    }

    @Test
    public void wrongMysqlPasswordGivesTheServersRefusal() throws Exception
    {
        mysqlSet("wrong");
        File logDir = new File(working, "7");
        new MySqlDataBackupJob(context, "7", "user", "pw", event, logDir.getPath()).run();
        // A wrong password yields exactly one event, an error naming the server and quoting its
        // Access denied text, and no dump folder.
        assertEquals(1, events.size());
        String error = (String) events.get(0);
        assertTrue(error, error.startsWith("error:MySQL server 127.0.0.1:" + PORT + ": ") && error.contains("Access denied for user 'backup'"));
        assertFalse(logDir.exists());
    }

    private String runJobs(BackupJob log, BackupJob data)
    {
        log.run();
        data.run();
        for (int i = 0; i < events.size(); i++)
            assertTrue("stack trace: " + events.get(i), events.get(i) instanceof String);
        return events.toString();
    }

    private String dest()
    {
        return new File(tmp.getRoot(), "dest").getPath();
    }

    @Test
    public void lotusDominoJobsFindNoDomino() throws Exception
    {
        set.setType("Lotus Domino");
        String log = runJobs(new LotusDominoLogBackupJob(context, "7", "u", "p", event), new LotusDominoDataBackupJob(context, "7", "u", "p", event, dest()));
        // Each job must report the invalid notes.ini with an empty path, one at the start and one
        // after a comma.
        assertTrue(log, log.startsWith("[error:Invalid notes.ini, path=''") && log.contains(", error:Invalid notes.ini, path=''"));
    }

    @Test
    public void lotusNotesJobsFindNoNotes() throws Exception
    {
        set.setType("Lotus Notes");
        String log = runJobs(new LotusNotesLogBackupJob(context, "7", "u", "p", event), new LotusNotesDataBackupJob(context, "7", "u", "p", event, dest()));
        assertTrue(log, log.startsWith("[error:Invalid notes.ini, path=''") && log.contains(", error:Invalid notes.ini, path=''"));
    }

    @Test
    public void exchangeJobsFindNoExchange() throws Exception
    {
        set.getSources().add("Inbox" + File.separator + "1");
        String log = runJobs(new ExchangeLogBackupJob(context, "7", "u", "p", event), new ExchangeDataBackupJob(context, "7", "u", "p", event, dest()));
        // Exactly two events, one refusal from each job, and nothing else.
        assertEquals("[error:Exchange is not installed on this computer., error:Exchange is not installed on this computer.]", log);
    }

    @Test
    public void sqlServerJobsFindNoSqlServer() throws Exception
    {
        String log = runJobs(new SqlServerLogBackupJob(context, "7", "u", "p", event), new SqlServerDataBackupJob(context, "7", "u", "p", event, dest()));
        assertEquals("[error:Microsoft SQL Server is not installed on this computer., error:Microsoft SQL Server is not installed on this computer.]", log);
    }

    @Test
    public void oracleJobsFindNoOracleServer() throws Exception
    {
        // Binding port 0 and then closing the socket gives a local port with no listener, so the
        // connection is refused.
        ServerSocket s = new ServerSocket(0);
        set.setPort(Integer.toString(s.getLocalPort()));
        s.close();
        set.setHost("127.0.0.1");
        set.setDomain("ORCL");
        String log = runJobs(new OracleLogBackupJob(context, "7", "u", "p", event), new OracleDataBackupJob(context, "7", "u", "p", event, dest()));
        assertTrue(log, log.startsWith("[error:ORA-12541: Cannot connect") && log.contains("info:Start running backup set") && log.contains(", error:ORA-12541: Cannot connect"));
        // The data job still creates db/BackupSet/7 under the destination although the connection
        // fails.
        assertTrue(new File(dest(), "db/BackupSet/7").isDirectory());
    }

    @Test
    public void systemStateJobsFindNoSystemState() throws Exception
    {
        String log = runJobs(new SystemStateLogBackupJob(context, "7", "u", "p", event), new SystemStateDataBackupJob(context, "7", "u", "p", event, dest()));
        // Only one event: unlike the other pairs, a single refusal is reported for both jobs.
        assertEquals("[error:System State backup is not available on this computer.]", log);
    }
}
