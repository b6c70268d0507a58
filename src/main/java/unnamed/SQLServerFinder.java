/*
 * Returns this host's name in upper case, and passes a login to SQLServerMgr to list the SQL
 * Server instances it finds.
 */
package unnamed;

import com.ixdaria.afc.microsoft.SQLServerMgr;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Finds the SQL Server of this computer and its instances.
 */
public class SQLServerFinder
{
	public final String getLocalServerName() throws UnknownHostException
	{
		return InetAddress.getLocalHost().getHostName().toUpperCase();
	}

	public final ArrayList findInstances(String user, String password) throws SQLException
	{
		return SQLServerMgr.findInstances(user, password);
	}
}
