/*
 * A tree panel listing MySQL databases under one root node. The constructor fetches the database
 * names through ListDatabasesCommand. createRootNode then turns each name into a child of a root
 * named "MySQL".
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DatabaseListPanel
   extends BaseTreePanel
{
   Collection databases = null;

   protected static final Icon serverIcon = new ImageIcon( DatabaseListPanel.class.getResource( "/image/server.gif" ));
   protected static final Icon databaseIcon = new ImageIcon( DatabaseListPanel.class.getResource( "/image/database.gif" ));

   public DatabaseListPanel( BackupProfile bp )
   {
      super( bp );
      loadDatabases();
   }

   protected final ExchangeNode createRootNode()
   {
      String root = "MySQL";
      
      File rootFile = new File( root );
      ExchangeNode node = new ExchangeNode( this, rootFile, serverIcon, root, true, true );

      // With no names loaded, the root has no children.
      if ( this.databases != null )
      {
         Iterator it = this.databases.iterator();
         while ( it.hasNext() )
         {
            String database = (String)it.next();
            // Each child's File lies under the root File, so its path is MySQL followed by the
            // database name.
            File childFile = new File( rootFile, database );

            node.add( new ExchangeNode( this, childFile, databaseIcon, database, false, true ));
         }
      }
      return node;
   }

   protected final void loadDatabases()
   {
      String loginName = profile.getUserName();
      String password = profile.getPassword();
      String domain = profile.getDomain();

      // The key is the absolute path of the backup set's folder inside the profile's temp
      // directory.
      String key = new File( profile.getTempDir(), profile.getBackupSetId() ).getAbsolutePath();

      try
      {
         ListDatabasesCommand cmd = new ListDatabasesCommand( loginName, password, domain, key, System.currentTimeMillis(), this.profile, new BackupSetEvent() );
         this.databases = cmd.getDatabases();         
      }
      catch (Exception e)
      {
         // On failure the error is shown and the content becomes an empty panel; returning here
         // also skips the base class's loadDatabases.
         Component parent = getTopLevelAncestor();
         BackupSetUtils.showMessage( parent, e.getMessage() );

         setContentPanel( new JPanel() );
         return;
      }

      super.loadDatabases();
   }
}
