package unnamed;

import com.ixdaria.afc.crypto.lite.javax.crypto.NoSuchPaddingException;
import com.ixdaria.obc.core.ObcRes;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;

public class DecryptionTask
   extends InterruptState
   implements Runnable
{
   /**
    * Taken once from the os.name system property when the class loads.
    */
   private static final boolean isWindows = System.getProperty( "os.name" ).startsWith( "Windows" );

   protected static final ObcRes messages = ResourceRegistry.getResources();
   protected final String decryptFullLabel = messages.getString( "DECRYPT_FULL_FILE" );
   protected final String decryptDeltaLabel = messages.getString( "DECRYPT_DELTA_FILE" );

   protected File destination;
   protected String backupSetName;

   protected ArrayList fileList;

   protected DecryptEventDispatcher decryptor;
   protected File source;

   protected Comparator fullComparator = new FullFileComparator( this );
   protected Comparator deltaComparator = new BackupSetNameComparator( this );

   public DecryptionTask( ArrayList fileList, String backupSetName, File source, File destination, DecryptEventDispatcher decryptor, Dialog parent )
   {
      super( decryptor, backupSetName, parent );
      this.fileList = fileList;
      this.backupSetName = backupSetName;
      this.destination = destination;
      this.source = source;
      this.decryptor = decryptor;
   }

   /**
    * Any exception from decryptFiles is swallowed, so a failure ends the thread with nothing
    * reported from here.
    */
   public void run()
   {
      try
      {
         decryptFiles();
      }
      catch ( Exception e )
      {
      }
   }

   /**
    * The base version does nothing; subclasses do the decryption over fileList.
    */
   protected void decryptFiles()
      throws NoSuchPaddingException, IOException, InvalidKeyException, NoSuchAlgorithmException, DecryptionException, BackupDataException
   {
   }
}
