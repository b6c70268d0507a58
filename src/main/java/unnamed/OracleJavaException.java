package unnamed;

import java.sql.SQLException;

/**
 * ORA-29532: the Java routines of the database that the backup calls failed.
 */
public class OracleJavaException extends SQLException
{
	/**
	 * The message is fixed, with no cause attached.
	 */
	public OracleJavaException()
	{
		super("ORA-29532: the Java routines of the Oracle database failed");
	}
}
