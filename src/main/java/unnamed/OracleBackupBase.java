/*
 * Copies the files of an Oracle database into a save folder, each kept under its own full path. A
 * subclass sets the event and opens the connection, and then calls the backup steps. query,
 * execute and archiveCurrentLog need an open connection. getDatabaseNames opens and closes a
 * connection of its own, and getDatafiles does the same when none is open.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hot backup of an Oracle database over JDBC: tablespaces in backup mode, control file,
 * parameter file, password file, network files and archived logs are copied into the save folder
 * under their own paths.
 */
public abstract class OracleBackupBase
{
	private String host;
	private String port;
	private String password;
	private String sid;
	private String user;
	private String saveFilePath;
	private BackupSetEvent event;
	private Connection connection;
	/**
	 * Cache of data file name to tablespace name, filled on first use and cleared by
	 * releaseResources.
	 */
	private HashMap datafiles;

	protected OracleBackupBase(ResourceRegistry context, String host, String port, String password, String sid, String user, String saveFilePath) throws SQLException
	{
		this.host = host;
		this.port = port;
		this.password = password;
		this.sid = sid;
		this.user = user;
		this.saveFilePath = saveFilePath;
		DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
	}

	/**
	 * Must be called before any step that copies or writes files, since those report each target
	 * through this event.
	 */
	protected final void setEvent(BackupSetEvent event)
	{
		this.event = event;
	}

	protected final void openConnection() throws SQLException
	{
		connection = DriverManager.getConnection("jdbc:oracle:thin:@" + host + ":" + port + ":" + sid, user, password);
	}

	protected final void closeConnection() throws SQLException
	{
		if (connection != null)
			connection.close();
		connection = null;
	}

	protected final void releaseResources()
	{
		// The next getDatafiles call queries the dictionary again.
		datafiles = null;
	}

	/**
	 * The permanent tablespaces of the database.
	 */
	public final Collection getDatabaseNames() throws SQLException
	{
		openConnection();
		try
		{
			return query("SELECT tablespace_name FROM dba_tablespaces WHERE contents <> ?", "TEMPORARY");
		}
		finally
		{
			closeConnection();
		}
	}

	/**
	 * Data file name to tablespace name.
	 */
	protected final Map getDatafiles() throws SQLException
	{
		if (datafiles == null)
		{
			// Remembers whether a connection was already open, so only a connection opened here is
			// closed here.
			boolean open = connection != null;
			if (!open)
				openConnection();
			try
			{
				datafiles = new HashMap();
				Statement st = connection.createStatement();
				try
				{
					ResultSet rs = st.executeQuery("SELECT file_name, tablespace_name FROM dba_data_files");
					while (rs.next())
						datafiles.put(rs.getString(1), rs.getString(2));
				}
				finally
				{
					st.close();
				}
			}
			finally
			{
				if (!open)
					closeConnection();
			}
		}
		return datafiles;
	}

	protected final void backupTablespace(String tablespace) throws SQLException, IOException
	{
		// Inside EXECUTE IMMEDIATE the text builds the statement from pieces, with the tablespace
		// name quoted by the database as a bind value.
		execute("ALTER TABLESPACE ' || DBMS_ASSERT.ENQUOTE_NAME(?, FALSE) || ' BEGIN BACKUP", tablespace);
		try
		{
			for (Iterator i = getDatafiles().entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry) i.next();
				if (tablespace.equals(e.getValue()))
					copy((String) e.getKey());
			}
		}
		finally
		{
			// Runs in finally, so the tablespace leaves backup mode even when a copy fails.
			execute("ALTER TABLESPACE ' || DBMS_ASSERT.ENQUOTE_NAME(?, FALSE) || ' END BACKUP", tablespace);
		}
	}

	protected final void backupControlFile() throws SQLException
	{
		String target = getBackupPath("control.bkp");
		// Creates the folders of the target before the database writes the file there.
		new File(target).getParentFile().mkdirs();
		execute("ALTER DATABASE BACKUP CONTROLFILE TO ' || DBMS_ASSERT.ENQUOTE_LITERAL(?) || ' REUSE", target);
		event.fireLogInfoEvent(target);
	}

	protected final void backupParameterFile() throws SQLException
	{
		String target = getBackupPath("init" + sid + ".ora");
		new File(target).getParentFile().mkdirs();
		execute("CREATE PFILE = ' || DBMS_ASSERT.ENQUOTE_LITERAL(?) || ' FROM SPFILE", target);
		event.fireLogInfoEvent(target);
	}

	protected final void backupPasswordFile() throws SQLException, IOException
	{
		String home = getOracleHome();
		// The first path is the Unix layout under the home, the second the Windows one; a file
		// that is missing is skipped.
		copyIfExists(home + File.separator + "dbs" + File.separator + "orapw" + sid);
		copyIfExists(home + File.separator + "database" + File.separator + "PWD" + sid + ".ora");
	}

	protected final void backupNetworkFiles() throws SQLException, IOException
	{
		String dir = getOracleHome() + File.separator + "network" + File.separator + "admin" + File.separator;
		copyIfExists(dir + "tnsnames.ora");
		copyIfExists(dir + "listener.ora");
		copyIfExists(dir + "sqlnet.ora");
	}

	protected final void archiveCurrentLog() throws SQLException
	{
		// Needs an open connection; this method does not open one.
		Statement st = connection.createStatement();
		try
		{
			st.execute("ALTER SYSTEM ARCHIVE LOG CURRENT");
		}
		finally
		{
			st.close();
		}
	}

	/**
	 * Copies the archived logs that are not in the save folder yet.
	 */
	protected final void backupArchivedLogs(int threads) throws SQLException, IOException
	{
		Collection logs = query("SELECT name FROM v$archived_log WHERE name IS NOT NULL AND deleted = ?", "NO");
		for (Iterator i = logs.iterator(); i.hasNext();)
		{
			String log = (String) i.next();
			// Skips logs already copied, so a repeated run copies only the new ones.
			if (!new File(getBackupPath(log)).exists())
				copyIfExists(log);
		}
	}

	/**
	 * The file's place in the save folder: its full path below it.
	 */
	protected final String getBackupPath(String file)
	{
		// A colon becomes an underscore, so "C:\oradata\a.dbf" is stored as "C_\oradata\a.dbf"
		// inside the save folder.
		return new File(saveFilePath, file.replace(':', '_')).getPath();
	}

	protected final String getBackupDir()
	{
		return saveFilePath;
	}

	private final String getOracleHome() throws SQLException
	{
		Collection home = query("SELECT SYS_CONTEXT(?, ?) FROM dual", "USERENV", "ORACLE_HOME");
		// Takes the first row; the query on dual returns a single row.
		return (String) home.iterator().next();
	}

	private final Collection query(String sql, String arg) throws SQLException
	{
		return query(sql, new String[] { arg });
	}

	private final Collection query(String sql, String arg1, String arg2) throws SQLException
	{
		return query(sql, new String[] { arg1, arg2 });
	}

	private final Collection query(String sql, String[] args) throws SQLException
	{
		ArrayList rows = new ArrayList();
		PreparedStatement st = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < args.length; i++)
				st.setString(i + 1, args[i]);
			ResultSet rs = st.executeQuery();
			while (rs.next())
				rows.add(rs.getString(1));
		}
		finally
		{
			st.close();
		}
		return rows;
	}

	/**
	 * Runs a statement whose one name or path is given as a parameter and quoted by the database.
	 */
	private final void execute(String statement, String arg) throws SQLException
	{
		// The statement is wrapped in an anonymous PL/SQL block so that its one bind parameter can
		// feed the quoting functions in the statement text.
		CallableStatement st = connection.prepareCall("BEGIN EXECUTE IMMEDIATE '" + statement + "'; END;");
		try
		{
			st.setString(1, arg);
			st.execute();
		}
		finally
		{
			st.close();
		}
	}

	private final void copyIfExists(String file) throws IOException
	{
		// Only regular files are copied; missing paths and folders are skipped without an error.
		if (new File(file).isFile())
			copy(file);
	}

	private final void copy(String file) throws IOException
	{
		String target = getBackupPath(file);
		new File(target).getParentFile().mkdirs();
		FileUtil.copyFile(file, target);
		event.fireLogInfoEvent(target);
	}
}
