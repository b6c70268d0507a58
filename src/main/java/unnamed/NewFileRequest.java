package unnamed;

/**
 * @see BackupLogTask
 */
public class NewFileRequest
   extends BackupLogTask
{
   private static final String newFileName = Config.REQUEST_PREFIX+"NewFile." + "obc";

   public NewFileRequest( String userName, String password, String backupSetName, String domain, int serial, ResourceRegistry resources )
   {
      super( userName, password, backupSetName, domain, serial, resources );
   }

   public NewFileRequest( String userName, String password, String backupSetName, String domain, int serial, String host, String port )
   {
      super( userName, password, backupSetName, domain, serial, host, port );
   }


   /**
    * Builds the new file name with a random suffix appended.
    *
    * @return String - the generated file name
    */
   public String getFileName()
   {
      // Each call can give a different name because of the random suffix.
      return newFileName+getFileSuffix();
   }
}
