/*
 * Runs database backups through the OracleBackupBase steps. A full pass copies each named
 * tablespace, then the control, parameter, password and network files, then archives the current
 * log and copies archived logs. A log-only pass does just the last two steps. Both passes attach
 * the event, open a connection, send begin and end messages to the local and server logs, and
 * release resources and close the connection in finally. A purge step deletes files in the backup
 * directory that are older than the oldest backed-up datafile still present.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Oracle database and archived log backup routines.
 */
public class BackupSupport extends OracleBackupBase
{
    /**
     * Message bundle shared by all instances, used to look up the begin and end texts by key.
     */
    private static final ObcRes res = ResourceRegistry.getResources();

    public BackupSupport(ResourceRegistry context, String host,
                         String port, String password, String sid,
                         String user, String saveFilePath)
        throws SQLException
    {
        super(context, host, port, password, sid,
              user, saveFilePath);
    }

    /**
     *
     * @param event       BackupSetEvent
     * @param tablespaces Collection
     * @param threads     int
     * @throws IOException
     * @throws SQLException
     */
    public final void performDatabaseBackup(BackupSetEvent event, Collection tablespaces, int threads)
        throws IOException, SQLException
    {
        // A null collection returns before the event is set or a connection is opened, so no begin
        // or end message is logged.
        if (tablespaces == null)
        {
            return;
        }

        setEvent(event);
        openConnection();

        try
        {
            String message = res.getMessage("ORA_BEGIN_DATABASE_BACKUP");
            event.fireLogInfoEvent(message);
            event.fireLogServerInfoEvent(message);

            // Each element must be a String tablespace name, or the cast fails; tablespaces are
            // copied before the control and other files.
            for (Iterator i = tablespaces.iterator(); i.hasNext(); )
            {
                backupTablespace( (String) i.next());
            }
            backupControlFile();
            backupParameterFile();
            backupPasswordFile();
            backupNetworkFiles();

            // In both passes the current log is archived before backupArchivedLogs runs with the
            // given thread count.
            archiveCurrentLog();
            backupArchivedLogs(threads);
        }
        catch (SQLException sqle)
        {
            String str = "ORA-29532";
            // A message starting with ORA-29532 in any letter case becomes an OracleJavaException,
            // and the original SQLException is not kept; any other SQLException is rethrown
            // unchanged.
            if (sqle.getMessage().toUpperCase().startsWith(str))
            {
                throw new OracleJavaException();
            }
            else
            {
                throw sqle;
            }
        }
        finally
        {
            // Runs on success and failure alike, so the end message is logged even after an error,
            // followed by releaseResources and then closeConnection.
            String scanDBComplete = res.getMessage("ORA_END_DATABASE_BACKUP");
            event.fireLogInfoEvent(scanDBComplete);
            event.fireLogServerInfoEvent(scanDBComplete);
            releaseResources();
            closeConnection();
        }
    }

    /**
     *
     * @param event BackupSetEvent
     * @param threads int
     * @throws IOException
     * @throws SQLException
     */
    public final void performArchivedLogBackup(BackupSetEvent event, int threads)
        throws IOException, SQLException
    {
        setEvent(event);
        openConnection();

        try
        {

            String message = res.getMessage("ORA_BEGIN_ARCHIVED_LOG_BACKUP");
            event.fireLogInfoEvent(message);
            event.fireLogServerInfoEvent(message);
            archiveCurrentLog();
            backupArchivedLogs(threads);
        }
        catch (SQLException sqle)
        {
            String str = "ORA-29532";
            if (sqle.getMessage().toUpperCase().startsWith(str))
            {
                throw new OracleJavaException();
            }
            else
            {
                throw sqle;
            }
        }
        finally
        {
            String scanDBComplete = res.getMessage("ORA_END_ARCHIVED_LOG_BACKUP");
            event.fireLogInfoEvent(scanDBComplete);
            event.fireLogServerInfoEvent(scanDBComplete);
            releaseResources();
            closeConnection();
        }
    }

    /**
     * Finds the modification time of the oldest existing backed-up datafile
     * and deletes everything in the backup directory older than that time.
     * @throws SQLException
     */
    public final void purgeOutdatedFiles()
        throws SQLException
    {
        // Zero means no datafile has been found yet, and the minimum search below treats it that
        // way.
        long keepFrom = 0L;

        for (Iterator i = getDatafiles().entrySet().iterator(); i.hasNext(); )
        {
            // We are going to check each tablespace file for its mod. time
            Map.Entry f = (Map.Entry) i.next();
            String fn = getBackupPath( (String) f.getKey());
            File df = new File(fn);

            // Datafiles with no copy at their backup path are skipped and do not affect the
            // cutoff.
            if (!df.exists())
            {
                continue;
            }

            long mod = df.lastModified();

            // Oldest file time should be the oldest file available
            if (keepFrom == 0L || mod < keepFrom)
            {
                keepFrom = mod;
            }
        }
        // When no backed-up datafile exists, keepFrom stays 0, and no file with a non-negative
        // modification time is older than that, so nothing is removed; the byte count returned is
        // discarded.
        deleteOlderThan(getBackupDir(), keepFrom);
    }

    private final static long deleteOlderThan(String path,
                                              long keepFrom)
    {
        File currentPath = new File(path);
        return deleteRecursively(currentPath, keepFrom);
    }

    /**
     * Returns the bytes of deleted files. A file goes only when it is strictly older than
     * keepFrom. Its length is read before delete and added even if delete returns false. A
     * directory's children are handled first, and then the directory itself is deleted only if it
     * is older than keepFrom. A directory that still holds kept children therefore survives,
     * because deleting a non-empty directory fails.
     */
    private final static long deleteRecursively(File f, long keepFrom)
    {
        long total = 0L;

        if (f == null || !f.exists())
        {
            return total;
        }
        else
        {
            if (f.isFile())
            {
                if (f.lastModified() >= keepFrom)
                {
                    return 0L;
                }
                long length = f.length();
                f.delete();
                total += (length);
            }
            else
            {
                String[] list = f.list();
                // list() returns null for a directory that cannot be read, and the null check then
                // skips its children.
                for (int i = 0; list != null && i < list.length; i++)
                {
                    total += (deleteRecursively(new File(f, list[i]),
                                                keepFrom));
                }

                if (f.lastModified() < keepFrom)
                {
                    f.delete();
                }
            }
            return total;
        }
    }
}
