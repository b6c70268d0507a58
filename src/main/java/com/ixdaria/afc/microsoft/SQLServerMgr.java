package com.ixdaria.afc.microsoft;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Stand-in for the SQL Server backup layer, which needs Windows, SQL Server and its native
 * client library: every call answers that SQL Server is not installed.
 */
public class SQLServerMgr
{
	/**
	 * Nothing here assigns instanceName, so getInstanceName returns null.
	 */
	public static class SQLInstance
	{
		private String instanceName;

		public String getInstanceName()
		{
			return instanceName;
		}
	}

	public static final String NOT_INSTALLED = "Microsoft SQL Server is not installed on this computer.";

	/**
	 * It always throws SQLException with NOT_INSTALLED, and the credentials are never read.
	 */
	public static ArrayList findInstances(String user, String password) throws SQLException
	{
		throw new SQLException(NOT_INSTALLED);
	}

	/**
	 * Backs up the databases (type "DATABASE") or the transaction logs ("LOG") of the server into
	 * the folder.
	 */
	public static void backup(String server, String user, String password, String type, String folder) throws SQLException
	{
		throw new SQLException(NOT_INSTALLED);
	}
}
