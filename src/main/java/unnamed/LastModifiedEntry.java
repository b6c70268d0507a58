/*
 * A journal entry that records a file's last-modified time and reapplies it on redo. It appends an
 * 8-byte long after the base entry data. On redo it sets the time on the file, or stores it in the
 * journal's cache when the journal has the file cached.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

class LastModifiedEntry
   extends JournalEntry
{
   long lastModified;

   public LastModifiedEntry( long startPos, long size, String fName )
   {
      this( startPos, size, fName, 0L );
   }

   public LastModifiedEntry( long startPos, long size, String fName, long lastModified )
   {
      super( startPos, size, fName );
      this.lastModified = lastModified;
   }

   final int dataSize()
   {
      // Eight extra bytes for the long written by writeData.
      return super.dataSize() + 8;
   }

   final byte typeCode()
   {
      // Type code 4 identifies this entry kind in the journal.
      return 4;
   }

   final Object redo( Object object )
   {
      String fName;
      // Without a journal the stored name is used as the path; with one it is first mapped to a
      // local path.
      if (journal == null )
      {
         fName = getFileName();
      }
      else
      {
         fName = journal.toLocalPath( getFileName() );
      }

      if (journal != null )
      {
         journal.log( "Setting last modified time to file '" + fName + "'" );
      }
      
      // Files that are not cached get their time set directly
      if (journal == null || null==journal.getCachedFile( fName) )      
      {   
         File f = new File( fName );

         // A failure to set the time is only printed, and redo still returns null.
         if (!f.setLastModified( this.lastModified ))
         {
            System.out.println( LogUtil.getTimestamp() + " [entry.redo] failed to change last modified time of file " + f.getAbsolutePath() );
         }
      }
      else
      {
         // Cached file: record the last modified time in the cache
         journal.setCachedLastModified( fName, this.lastModified );
      }      
      return null;
   }

   public final void writeData( BufferedRandomAccessFile outStream ) throws IOException
   {
      super.writeData( outStream );
      outStream.writeLong( this.lastModified );
   }

   protected final void readData( BufferedRandomAccessFile inStream ) throws EOFException
   {
      // Reads the long that writeData appends after the base data.
      this.lastModified = inStream.readLong();
   }
}
