/*
 * Keeps versions of files side by side as name.timestamp.action, where the timestamp uses the
 * 23-character pattern yyyy-MM-dd-HH-mm-ss-SSS and the action is ADD or DEL. It works out what a
 * folder or a file looked like at a given time. newTimedFile, getAddedPath and createDelFile build
 * such names; isTimedFileName and parseFileName read them back, and a name without the suffix
 * becomes a NORM entry with reference time 0. findFileInView, listFiles and rollForward each sort
 * the folder listing, so versions of one name sit together in time order. They skip entries newer
 * than the requested time, then either report the latest surviving version or apply the surviving
 * versions to the real files on disk.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class TimedFileName
{
	private String format;

	/**
	 * Read once when the class loads; when the property is "true", methods print trace lines to
	 * standard output, where the doubled single quotes in the MessageFormat patterns print as one
	 * quote.
	 */
	private static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.TimedFolder.debug"));
	
	
	public TimedFileName()
	{
		// The default passes the same timestamp pattern that every method below uses literally.
		this( "yyyy-MM-dd-HH-mm-ss-SSS" );
	}

	protected TimedFileName(String anFormat )
	{
	    format =  anFormat;
	}

	public final String getAddedPath( String aPath, long aRefTime )
	{
		// Returns the path of a new ADD version (aPath + "." + timestamp + ".ADD") without
		// creating anything on disk.
		return newTimedFile( aPath, aRefTime, "ADD").getPath();
	}

	public final String getAddSuffix( long aRefTime )
	{
		// Builds only the suffix, the same text newTimedFile places after the path for an ADD
		// version.
		String s = LogUtil.formatDate( new Date( aRefTime ), "yyyy-MM-dd-HH-mm-ss-SSS" );

		return "." + s + "." + "ADD";
	}

	/**
	 * Returns the version of sFile visible at lTime, scanning sFile's parent folder. It returns
	 * null when there is no parent, the folder is empty or cannot be listed, nothing matches, or
	 * the last applicable entry is a DEL.
	 */
	public final TimedFile findFileInView( String sFile, long lTime )
	{
		if( debug )
		{
			Object[] messageArguments1 =
			{
			    LogUtil.getLogPrefix(),
			    sFile,
			    LogUtil.formatDate( new Date( lTime ), "yyyy-MM-dd-HH-mm-ss-SSS") } ;

			final String s1 = "{0}[TimedFolder.getFileView] sFile=''{1}'', lTime=''{2}''";

			MessageFormat formatter1 = new MessageFormat(s1);

			String s2 = formatter1.format(messageArguments1);

			System.out.println( s2 );
		}

		File f = new File( sFile );
		File fp = f.getParentFile();

		if(fp == null)
		{
		    return null;
		}

		File[] aFiles = fp.listFiles();
		if( aFiles == null || aFiles.length == 0 )
		{
		    return null;
		}

		// Sorting puts the versions of one name in timestamp order, because the pattern is
		// fixed-width with the largest unit first, so the last kept match is the latest at or
		// before lTime.
		Arrays.sort( aFiles );

		TimedFile tf = null;
		for( int i = 0; i < aFiles.length; i++ )
		{
			File aFile = aFiles[i];
			TimedFile aTimedFile = new TimedFile(this, aFile );
			if( aFile.isDirectory() )
			{
				continue;
			}

			String base = aTimedFile.getBaseName();

			// Only entries whose base name equals the whole sFile string are considered.
			if( !base.equals( sFile ) )
			{
				continue;
			}

			if( base.compareTo( sFile ) > 0 )
			{
				break;
			}

			long lFileRefTime = aTimedFile.getRefTime();
			// A version newer than lTime is skipped rather than ending the loop, so every entry is
			// still examined.
			if( lFileRefTime > lTime )
			{
				if( debug )
				{
                    Object[] args =
					{
					    LogUtil.getLogPrefix(),
					    aFile.getPath(),
					    LogUtil.formatDate(new Date( lFileRefTime ), "yyyy-MM-dd-HH-mm-ss-SSS"),
					    LogUtil.formatDate(new Date(lTime), "yyyy-MM-dd-HH-mm-ss-SSS")
				    };

					final String messagePattern = "{0}[TimedFolder.getFileView] File=''{1}'' lFileRefTime=''{2}'' is not in the required view because it has passed lTime=''{3}''";

					MessageFormat formatter = new MessageFormat(messagePattern);

					String text = formatter.format( args );

					System.out.println( text );

				}
				continue;
			}

			if( "DEL".equals(aTimedFile.getAction()) )
			{
				if( debug )
				{
					Object[] args =
					{
					    LogUtil.getLogPrefix(),
					    aFile.getPath()
					};
					final String messagePattern = "{0}[TimedFolder.getFileView] File=''{1}'' is not in the required view because it has been deleted already";

					MessageFormat formatter = new MessageFormat(messagePattern);

					String text = formatter.format( args );

					System.out.println( text );
				}
				// A DEL clears any earlier match. Example: ADD at t1, DEL at t2 and ADD at t3 give
				// null for lTime between t2 and t3, and the t3 version for lTime at or after t3.
				tf = null;
				continue;
			}

			if( debug )
			{
				Object[] args =
				{
				    LogUtil.getLogPrefix(),
				    aFile.getPath(),
				    LogUtil.formatDate(new Date( lFileRefTime ), "yyyy-MM-dd-HH-mm-ss-SSS")
			    };
				final String messagePattern = "{0}[TimedFolder.getFileView] File=''{1}'' lFileRefTime=''{2}'' is in the required view";

				MessageFormat formatter = new MessageFormat(messagePattern);

				String text = formatter.format( args );

				System.out.println( text );
			}

			tf = aTimedFile;
		}

		if( debug )
		{
			if( tf == null )
			{
			    Object[] args =
				{
				    LogUtil.getLogPrefix()
				};
				final String messagePattern = "{0}[TimedFolder.getFileView] Returning null";

				MessageFormat formatter = new MessageFormat(messagePattern);

				String text = formatter.format( args );

				System.out.println( text );
			}
			else
			{
			    Object[] args =
				{
				    LogUtil.getLogPrefix(),
				    tf.getSourceFile().getPath(),
				    LogUtil.formatDate(new Date( tf.getRefTime()), "yyyy-MM-dd-HH-mm-ss-SSS")
			    };
				final String messagePattern = "{0}[TimedFolder.getFileView] Returning File=''{1}'' lFileRefTime=''{2}''";

				MessageFormat formatter = new MessageFormat(messagePattern);

				String text = formatter.format( args );

				System.out.println( text );
			}
		}

		return tf;
	}

	public final File createDelFile( String aPath, long aRefTime ) throws IOException
	{
		File file = newTimedFile( aPath, aRefTime, "DEL").getDeleteFile();
		// createNewFile returns false when the marker already exists; the file is returned either
		// way, and an IOException from creation propagates.
		file.createNewFile();
		return file;
	}

	public final Collection listFiles( File f, long lTime )
	{
		if( f == null || f.isFile() )
		{
			// A null or plain-file argument yields an empty Vector rather than null, as does an
			// empty or unlistable folder below.
			return new Vector( 1 );
		}

		if( debug )
		{
		    Object[] args =
			{
			    LogUtil.getLogPrefix(),
			    f.getPath(),
			    LogUtil.formatDate( new Date( lTime ), "yyyy-MM-dd-HH-mm-ss-SSS")
		    };
			final String messagePattern = "{0}[TimedFolder.listFiles] f=''{1}'', lTime=''{2}''";

			MessageFormat formatter = new MessageFormat(messagePattern);

			String text = formatter.format( args );

			System.out.println( text );
		}

		File[] aFiles = f.listFiles();
		if( aFiles == null || aFiles.length == 0 )
		{
			return new Vector( 1 );
		}

		Vector c = new Vector( aFiles.length );

		Arrays.sort( aFiles );

		for( int i = 0; i < aFiles.length; i++ )
		{
			File aFile = aFiles[i];

			TimedFile aTimedFile = new TimedFile(this, aFile );

			if( aFile.isDirectory() )
			{
				// Directories are kept regardless of their time and are not matched against
				// earlier entries.
				c.add( aTimedFile );

				continue;
			}

			String base = aTimedFile.getBaseName();

			long lFileRefTime = aTimedFile.getRefTime();

			// Versions newer than lTime are left out of the view entirely.
			if( lFileRefTime > lTime )
			{
				if( debug )
				{
					Object[] args =
						{
							LogUtil.getLogPrefix(),
							aFile.getPath(),
							LogUtil.formatDate(new Date(lFileRefTime), "yyyy-MM-dd-HH-mm-ss-SSS"),
							LogUtil.formatDate(new Date(lTime), "yyyy-MM-dd-HH-mm-ss-SSS")
						};

					final String messagePattern = "{0}[TimedFolder.listFiles] File=''{1}'' lFileRefTime=''{2}'' is not in the required view because it has passed lTime=''{3}''";

					MessageFormat formatter = new MessageFormat(messagePattern);

					String text = formatter.format( args );

					System.out.println( text );
				}
				continue;
			}

			// Thanks to the sorting, an older version of the same base name sits at the end of the
			// list, behind only names that start with the base. It is replaced here, and a DEL
			// marker removes it without adding itself.
			for( int j = c.size() - 1; j >= 0 && ((TimedFile)c.get( j )).getBaseName().startsWith( base ); j-- )
			{
				TimedFile tf = (TimedFile)c.get( j );
				if( tf != null && tf.getBaseName().equals( base ) )
				{
					c.remove( j );
					break;
				}
			}

			if( "DEL".equals(aTimedFile.getAction()) )
			{
				// A DEL marker only removes what came before it. Example: same base name at t1
				// (ADD) and t2 (DEL), both at or before lTime: the ADD is listed, then removed
				// when the DEL is reached, and the name is absent from the result.
				continue;
			}

			if( debug )
			{
				Object[] args =
				{
				        LogUtil.getLogPrefix(),
				        aFile.getPath(),
				        LogUtil.formatDate( new Date( lFileRefTime ), "yyyy-MM-dd-HH-mm-ss-SSS")
				} ;
				final String messagePattern = "{0}[TimedFolder.listFiles] Found added file. Adding File=''{1}'' lFileRefTime=''{2}'' to the list";

				MessageFormat formatter = new MessageFormat(messagePattern);

				String text = formatter.format( args );
				System.out.println( text );
			}

			c.add( aTimedFile );
		}
		return c;
	}

	/**
	 * Applies every version at or before lTime to its base path on disk; subfolders are descended
	 * only when bRecursive is true. Versions newer than lTime are left untouched.
	 */
	public final void rollForward( File f, long lTime, boolean bRecursive )
	{
		if( debug )
		{

			Object[] args =
			{
			    LogUtil.getLogPrefix(),
			    f.getPath(),
			    LogUtil.formatDate(new Date(lTime), "yyyy-MM-dd-HH-mm-ss-SSS"),
			    new Boolean(bRecursive)
			} ;

			final String messagePattern = "{0}[TimedFolder.rollForward] Rolling forward ... Path=''{1}'', lTime=''{2}'', bRecursive=''{3}''";

			MessageFormat formatter = new MessageFormat(messagePattern);

			String text = formatter.format( args );

			System.out.println( text );
		}

		if( f == null || f.isFile() )
		{
			return;
		}

		File[] aFiles = f.listFiles();
		if( aFiles == null )
		{
			return;
		}
		// Sorting applies older versions first, so a later ADD or DEL for the same name overrides
		// an earlier one.
		Arrays.sort( aFiles );
		for( int i = 0; i < aFiles.length; i++ )
		{
		    File aFile = aFiles[i];

			TimedFile aTimedFile = new TimedFile(this, aFile );

			if( aFile.isDirectory() )
			{
                if( bRecursive )
                {
                    rollForward( aFile, lTime, bRecursive );
                }

                continue;
            }

			String base = aTimedFile.getBaseName();

			File baseFile = aTimedFile.getSourceFile();

			// destFile is the plain path given by the base name, the file that the versions stand
			// for.
			File destFile = new File( base );

			long lFileRefTime = aTimedFile.getRefTime();

			if( lFileRefTime > lTime )
			{
				if( debug )
				{
					Object[] args =
						{
							LogUtil.getLogPrefix(),
							aFile.getPath(),
							LogUtil.formatDate(new Date(lFileRefTime), "yyyy-MM-dd-HH-mm-ss-SSS"),LogUtil.formatDate(new Date(lTime), "yyyy-MM-dd-HH-mm-ss-SSS")
						};
					final String messagePattern = "{0}[TimedFolder.rollForward] File=''{1}'' lFileRefTime=''{2}'' is not in the required view because it has passed lTime=''{3}''";

					MessageFormat formatter = new MessageFormat(messagePattern);

					String text = formatter.format( args );

					System.out.println( text );
				}
				continue;
			}

			if( aTimedFile.isFileAvailable() && "ADD".equals(aTimedFile.getAction()) )
			{
				if( debug )
				{
					Object[] args =
					{
					    LogUtil.getLogPrefix(),
					    baseFile.getPath(),
					    destFile.getPath()
				    };
					final String messagePattern = "{0}[TimedFolder.rollForward] Renaming ''{1}'' to ''{2}''";

					MessageFormat formatter = new MessageFormat(messagePattern);

					String text = formatter.format( args );

					System.out.println( text );
				}
				// The existing target is removed first so the rename is not blocked by a file
				// already at that path.
				destFile.delete();
				baseFile.renameTo( destFile );
			}
			else if( aTimedFile.isFileAvailable() && "DEL".equals(aTimedFile.getAction()) )
			{
				if( debug )
				{
					Object[] args =
					{
					    LogUtil.getLogPrefix(),
					    baseFile.getPath()
				    };
					final String messagePattern = "{0}[TimedFolder.rollForward] Deleting ''{1}''";

					MessageFormat formatter = new MessageFormat(messagePattern);

					String text = formatter.format( args );

					System.out.println( text );
				}
				// A DEL removes both its own marker file and the file at the base path.
				baseFile.delete();
				destFile.delete();
			}
		}
	}

    public final TimedFile newTimedFile(String sPath, long lRefTime, String sAction)
    {
        String s = LogUtil.formatDate(new Date(lRefTime), "yyyy-MM-dd-HH-mm-ss-SSS");

        // Example: path "x" gives "x." + 23 timestamp characters + ".ADD", 29 characters in all.
        String sFileName = sPath + "." + s + "." + sAction;

        return new TimedFile(this, sPath, sFileName, sPath, sAction, lRefTime);
     }

    public final TimedFile parseFileName(String fname)
    {
        String tmpFixedPart = fname;

        // Names without a valid timestamp suffix become NORM entries whose base and name are the
        // name itself, with reference time 0.
        if(!isTimedFileName( tmpFixedPart ))
        {
            return new TimedFile(this, fname, fname, fname, "NORM", 0);
        }

        if( fname.length() == tmpFixedPart.length() )
        {
            // Strips 28 characters: the 23-character timestamp, the 3-character action and its two
            // dots. For the 29-character name built from "x", the base is "x".
            String base = tmpFixedPart.substring( 0, tmpFixedPart.length() - "yyyy-MM-dd-HH-mm-ss-SSS".length() - "ADD".length() - 2 );

            String action = null;

            if(fname.endsWith("ADD"))
            {
                action = "ADD";
            }
            else
            {
                if(fname.endsWith("DEL"))
                {
                    action = "DEL";
                }
                else
                {
                    // Unreachable once isTimedFileName has passed, since that check requires an
                    // ADD or DEL ending.
                    action = "NORM";
    			}
    		}

            // Takes the characters from length-27 to length-4, exactly the 23-character timestamp;
            // for a 29-character name, that is indices 2 to 25.
            String s = fname.substring( fname.length() - "yyyy-MM-dd-HH-mm-ss-SSS".length() - "ADD".length() - 1, fname.length() -
                                        "ADD".length()-

                                        1 );

            Date date = LogUtil.parseDate( s, "yyyy-MM-dd-HH-mm-ss-SSS" );
            // An unparsable timestamp gives reference time 0.
            long lRefTime = date == null ? 0L : date.getTime();

            return new TimedFile(this, base, fname, fname, action, lRefTime);
        }
        else
        {
            String base = fname.substring( 0, fname.length() - 1 );
            return new TimedFile(this, base, fname, fname, "NORM", 0);
        }
    }

    /**
     * Accepts only names ending in ADD or DEL whose text before ".ADD" or ".DEL" ends with a dot
     * and 23 characters that parse with the timestamp pattern.
     */
    public final boolean isTimedFileName(String fname)
    {
        if( !fname.endsWith("ADD") && !fname.endsWith("DEL"))
        {
            return false;
        }
        if( fname.length() <= "ADD".length() )
        {
            return false;
        }

        // Drops the action and its dot; "ADD".length() also serves for DEL because both are three
        // characters.
        fname = fname.substring( 0, fname.length() - "ADD".length() - 1 );

        int lastIndexDot = fname.lastIndexOf( "." );

        // Exactly 23 characters must follow the last dot, so a missing dot or a timestamp of any
        // other length is rejected before parsing.
        if( lastIndexDot == -1 || fname.length() - lastIndexDot - 1 != "yyyy-MM-dd-HH-mm-ss-SSS".length() )
        {
            return false;
        }

        return LogUtil.parseDate( fname.substring( lastIndexDot + 1 ), "yyyy-MM-dd-HH-mm-ss-SSS") != null;
    }
}
