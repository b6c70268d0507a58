/*
 * Holds the settings of an extra local backup: whether it is enabled and allowed, its target path
 * and two more flags. The default path depends on the platform, and an empty path falls back to
 * it. isValidName checks that a path holds no separator of the other platform.
 */
package unnamed;

import java.io.File;

public class LocalBackupSettings
{
   public static String defaultPath = "";

   /**
    * Chosen once when the class loads, from the platform flags in AppConfig.
    */
   static
   {
      if ( AppConfig.isWindows )
      {
         defaultPath = "C:\\LocalBackup";
      }
      else if ( AppConfig.isNetWare )
      {
         defaultPath = "SYS:\\LocalBackup";
      }
      else
      {
         defaultPath = "/LocalBackup";
      }
   }

   private boolean enabled;
   private boolean allowed;
   private String path;
   private boolean verifyAfter;
   private boolean checked;

   public LocalBackupSettings()
   {
      // Defaults: disabled, allowed, the default path, no verify, checked.
      this( false, true,  LocalBackupSettings.defaultPath, false, true );
   }

   public LocalBackupSettings( boolean enabled, boolean allowed, String path, boolean verifyAfter, boolean checked )
   {
      this.enabled = enabled;
      this.allowed = allowed;
      this.path = path;
      this.verifyAfter = verifyAfter;
      this.checked = checked;
   }

   public final void setEnabled( boolean b )
   {
      this.enabled = b;
   }

   public final boolean isEnabled()
   {
      return this.enabled;
   }

   public final void setAllowed( boolean b )
   {
      this.allowed = b;
   }

   public final boolean isAllowed()
   {
      // A restricted configuration overrides the stored value and always reports false.
      if ( AppConfig.isRestricted )
      {
         return false;
      }
      return this.allowed;
   }

   public final void setPath( String path )
   {
      // Only the empty string falls back to defaultPath; any other value, null included, is stored
      // as given.
      if ( !"".equals( path ))
      {
         this.path = path;
      }
      else
      {
         this.path = defaultPath;
      }
   }

   public final String getPath()
   {
      return this.path;
   }

   public final boolean equals( Object o )
   {
      if (( o == null ) || !( o instanceof LocalBackupSettings ))
      {
         return false;
      }
      
      LocalBackupSettings settings = (LocalBackupSettings)o;
      // Only enabled, allowed and the path are compared; verifyAfter and checked do not affect
      // equality.
      return ( this.enabled == settings.enabled ) && ( this.allowed == settings.allowed ) && ( getPath().equals( settings.getPath() ));
   }

   public final String toString()
   {
      return "Extra Local Backup";
   }

   public final void setVerifyAfter( boolean b )
   {
      this.verifyAfter = b;
   }

   public final boolean isVerifyAfter()
   {
      return this.verifyAfter;
   }

   public final void setChecked( boolean b )
   {
      this.checked = b;
   }

   public final boolean isChecked()
   {
      return this.checked;
   }
   
   public static final boolean isValidName( String path )
   {
      String UNIX_SEPARATOR = "/";
      String WINDOWS_SEPARATOR = "\\";
      
      // A backslash separator means Windows. Example: there "C:/LocalBackup" is rejected, while
      // elsewhere a path with a backslash is rejected.
      if ( WINDOWS_SEPARATOR.equals( File.separator ))
      {
         // Platform: Window
         if ( path.indexOf( UNIX_SEPARATOR ) != -1 )
         {
            return false;
         }
      }
      else
      {
         // Platform: Unix, Linux, Solaris, MAC
         if ( path.indexOf( WINDOWS_SEPARATOR ) != -1 )
         {
            return false;
         }
      }
      return true;
   }
   
}
