/*
 * Restores a backup from its block files into a destination folder on its own thread. Each block
 * starts with a UTF, tab-separated header read by Entry. getVersions groups entries by the
 * header's version field and orders the versions. decryptFiles replays the versions up to the
 * chosen one and reports start, progress and stop through the DecryptEventDispatcher. It checks
 * the inherited interrupted flag before each entry.
 */
package unnamed;

import com.ixdaria.afc.crypto.lite.javax.crypto.NoSuchPaddingException;
import com.ixdaria.obc.core.ObcRes;

import java.awt.Dialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class DecryptionTask
   extends InterruptState
   implements Runnable
{
   private static final boolean isWindows = System.getProperty( "os.name" ).startsWith( "Windows" );

   protected static final ObcRes messages = ResourceRegistry.getResources();
   /**
    * The full label is used for files of the first version and the delta label for later versions.
    */
   protected final String decryptFullLabel = messages.getString( "DECRYPT_FULL_FILE" );
   protected final String decryptDeltaLabel = messages.getString( "DECRYPT_DELTA_FILE" );

   protected File destination;
   protected String versionName;

   protected ArrayList fileList;

   protected DecryptEventDispatcher decryptor;
   protected File source;

   /**
    * Both comparators receive this task; fullComparator orders entries within a version and
    * deltaComparator orders the versions.
    */
   protected Comparator fullComparator = new FullFileComparator( this );
   protected Comparator deltaComparator = new BackupSetNameComparator( this );

   public DecryptionTask( ArrayList fileList, String versionName, File source, File destination, DecryptEventDispatcher decryptor, Dialog parent )
   {
      super( decryptor, versionName, parent );
      this.fileList = fileList;
      this.versionName = versionName;
      this.destination = destination;
      this.source = source;
      this.decryptor = decryptor;
   }

   /**
    * A failure of decryptFiles ends the thread with its message shown as the status.
    */
   public void run()
   {
      try
      {
         decryptFiles();
      }
      catch ( Exception e )
      {
         decryptor.fireShowStatus( e.getMessage() );
      }
   }

   /**
    * Restores the entries of fileList, the block files of a backup, into destination: the
    * versions in deltaComparator order up to versionName, each version's entries in
    * fullComparator order, so that a later version overwrites an earlier one.
    */
   protected void decryptFiles()
      throws NoSuchPaddingException, IOException, InvalidKeyException, NoSuchAlgorithmException, DecryptionException, BackupDataException
   {
      ArrayList versions = getVersions();
      // If versionName matches no version, last keeps this value and every version is restored.
      // With no versions it is -1, so nothing is restored, yet start and stop are still fired.
      int last = versions.size() - 1;
      long total = 0;
      for ( int v = 0; v <= last; v++ )
      {
         Version version = (Version) versions.get( v );
         for ( int i = 0; i < version.entries.size(); i++ )
         {
            // The total sums the block sizes of every version, not only those up to versionName.
            total += ( (Entry) version.entries.get( i ) ).block.length();
         }
         if ( version.getName().equals( versionName ) )
         {
            last = v;
         }
      }
      long done = 0;
      decryptor.fireStartDecrypt( versionName );
      for ( int v = 0; v <= last; v++ )
      {
         Version version = (Version) versions.get( v );
         Collections.sort( version.entries, fullComparator );
         for ( int i = 0; i < version.entries.size(); i++ )
         {
            // An interruption returns without fireStopDecrypt and leaves the files restored so far
            // in place.
            if ( interrupted )
            {
               decryptor.fireShowStatus( messages.getString( "DECRYPT_INTERRUPTED" ) );
               return;
            }
            Entry entry = (Entry) version.entries.get( i );
            // Entries of type "C" are not restored, but their size still counts towards progress.
            if ( !"C".equals( entry.header[0] ) )
            {
               restore( entry, v == 0 ? decryptFullLabel : decryptDeltaLabel );
            }
            done += entry.block.length();
            // Example: done 3 000 of total 12 000 gives 0.25; a zero total reports 1 instead of
            // dividing by zero.
            decryptor.fireProgress( new Float( total == 0 ? 1f : (float) done / total ) );
         }
      }
      decryptor.fireStopDecrypt( versionName );
   }

   /**
    * The block files of a backup folder, in the order they were written.
    */
   public static ArrayList listBlocks( File source )
   {
      // Blocks sit in source/files/block; Arrays.sort orders File objects by their path names.
      File[] blocks = new File( source, "files" + File.separator + "block" ).listFiles();
      if ( blocks == null )
      {
         return new ArrayList();
      }
      Arrays.sort( blocks );
      return new ArrayList( Arrays.asList( blocks ) );
   }

   /**
    * The versions of the entries in fileList, oldest first, "Current" last.
    */
   public ArrayList getVersions()
      throws IOException, BackupDataException
   {
      Hashtable byName = new Hashtable();
      ArrayList versions = new ArrayList();
      for ( int i = 0; i < fileList.size(); i++ )
      {
         // Each Entry opens its block to read the header, so one unreadable or short header fails
         // the whole listing.
         Entry entry = new Entry( (File) fileList.get( i ) );
         // header[7] names the version. The Hashtable keeps one Version per name, and the list
         // keeps first-seen order until the sort.
         Version version = (Version) byName.get( entry.header[7] );
         if ( version == null )
         {
            version = new Version( entry.header[7] );
            byName.put( version.name, version );
            versions.add( version );
         }
         version.entries.add( entry );
      }
      Collections.sort( versions, deltaComparator );
      return versions;
   }

   private void restore( Entry entry, String label )
      throws IOException, BackupDataException
   {
      // header[2] is the path inside destination, so a name with separators lands in subfolders.
      String name = entry.header[2];
      File file = new File( destination, name );
      // Type "T" is a folder: it is created and has no content or time to restore.
      if ( "T".equals( entry.header[0] ) )
      {
         file.mkdirs();
         return;
      }
      if ( !"F".equals( entry.header[0] ) )
      {
         throw new BackupDataException( messages.formatMessage( "DECRYPT_BAD_BLOCK", entry.block.getPath() ) );
      }
      decryptor.fireFileStarted( name );
      decryptor.fireSetCurrentFilename( label + " " + name );
      decryptor.fireSetCurrentFileSize( entry.header[4] );
      // header[4] is the expected byte count; a non-numeric value throws NumberFormatException,
      // which run catches.
      long size = Long.parseLong( entry.header[4] );
      File parent = file.getParentFile();
      if ( parent != null )
      {
         parent.mkdirs();
      }
      DataInputStream in = new DataInputStream( new BufferedInputStream( new FileInputStream( entry.block ) ) );
      try
      {
         // Skips the header record so only the content after it is copied.
         in.readUTF();
         OutputStream out = new BufferedOutputStream( new FileOutputStream( file ) );
         long written = 0;
         try
         {
            byte[] buf = new byte[8192];
            int n;
            while ( ( n = in.read( buf ) ) != -1 )
            {
               out.write( buf, 0, n );
               written += n;
            }
         }
         finally
         {
            out.close();
         }
         // Example: header[4] "1024" with 1000 bytes copied throws, leaving the partly written
         // file in destination.
         if ( written != size )
         {
            throw new BackupDataException( messages.formatMessage( "DECRYPT_BAD_BLOCK", entry.block.getPath() ) );
         }
      }
      finally
      {
         in.close();
      }
      // header[3] is the modification time in milliseconds, applied only after a complete copy.
      file.setLastModified( Long.parseLong( entry.header[3] ) );
      decryptor.fireFileDecrypted( file.getPath() );
   }

   /**
    * One block: its record (type, backup set, name, time, size, host, flags, version, ...).
    */
   static final class Entry
   {
      final File block;
      final String[] header;

      Entry( File block )
         throws IOException, BackupDataException
      {
         this.block = block;
         DataInputStream in = new DataInputStream( new FileInputStream( block ) );
         try
         {
            header = StringUtil.split( in.readUTF(), "\t" );
         }
         finally
         {
            in.close();
         }
         // With fewer than eight fields there is no header[7] version, so the block is rejected.
         if ( header.length < 8 )
         {
            throw new BackupDataException( messages.formatMessage( "DECRYPT_BAD_BLOCK", block.getPath() ) );
         }
      }
   }

   /**
    * A backup version: its name ("Current" or yyyy-MM-dd-HH-mm-ss) and its entries.
    */
   static final class Version
      implements NamedEntry
   {
      final String name;
      final ArrayList entries = new ArrayList();

      Version( String name )
      {
         this.name = name;
      }

      public String getName()
      {
         return name;
      }

      public Comparable getSortKey()
      {
         return name;
      }

      public String toString()
      {
         return name;
      }
   }
}
