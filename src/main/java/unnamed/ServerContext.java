/*
 * Holds one receiver account's login and folder, plus the next log sequence in memory. That
 * sequence is read from the logseq file at construction and written back only by flushLogSeq. A
 * sender proves its login with a SHA-256 stamp over user, password and session id, which
 * authenticate recomputes and compares. The sequence accessors are synchronized, so handler
 * threads share one consistent value.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.BufferedReader;
import java.io.Writer;
import java.security.MessageDigest;

/**
 * One account of the replication receiver: its login, its folder and the sequence of the next
 * log file it accepts (kept in the file logseq of its folder).
 */
public class ServerContext
{
	private String serverName;
	private String userName;
	private String password;
	private String baseDir;
	private short nextLogSeq = 0;

	public ServerContext(String serverName, String userName, String password, String baseDir)
	{
		this.serverName = serverName;
		this.userName = userName;
		this.password = password;
		this.baseDir = baseDir;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(getLogSeqFile()));
			try
			{
				nextLogSeq = Short.parseShort(in.readLine().trim());
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any failure resets the sequence to 0: a missing file, an empty file (readLine
			// returns null) or a value outside the short range.
			nextLogSeq = 0;
		}
	}

	/**
	 * The stamp a sender shows for its session: a digest of the login and the session id.
	 */
	public static String stamp(String userName, String password, String sessionId)
	{
		try
		{
			// Newlines separate the parts, so different splits of the same characters give
			// different input: user "ab" with password "c" is not the same as user "a" with
			// password "bc".
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((userName + "\n" + password + "\n" + sessionId).getBytes("UTF-8"));
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
				buf.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			return buf.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	public boolean authenticate(String sessionId, String sessionStamp)
	{
		return stamp(userName, password, sessionId).equals(sessionStamp);
	}

	public long getSocketTimeout()
	{
		// Ten minutes in milliseconds, which is 600000.
		return 10 * 60 * 1000;
	}

	public String getServerName()
	{
		return serverName;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	public String getBaseDir()
	{
		return baseDir;
	}

	public synchronized short getNextLogSeq()
	{
		return nextLogSeq;
	}

	public synchronized void setNextLogSeq(short nextLogSeq)
	{
		this.nextLogSeq = nextLogSeq;
	}

	public synchronized void flushLogSeq() throws IOException
	{
		new File(baseDir).mkdirs();
		// The file is overwritten with just the number and no line break, which the constructor's
		// readLine still reads.
		Writer out = new FileWriter(getLogSeqFile());
		try
		{
			out.write(Short.toString(nextLogSeq));
		}
		finally
		{
			out.close();
		}
	}

	private File getLogSeqFile()
	{
		return new File(baseDir, "logseq");
	}
}
