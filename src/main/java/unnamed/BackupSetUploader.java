/*
 * Runs one upload of a backup set to a server as a Runnable. It registers the set, fetches the
 * remote file list, purges the set, sends each local block file, and finally logs the end of the
 * backup. Every step reports through the shared BackupSetEvent, to which an UploaderEventListener
 * is attached while run executes. The stopped flag is set by a quota reply or through setStopped,
 * and it makes block sending and the remote-list retries give up. One SequenceCounter is shared
 * with the BackupSession, so all requests draw serial numbers from the same sequence.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventListener;

public class BackupSetUploader
   implements Runnable
{
   /**
    * Shared by all uploaders; uploadBlocks sorts the block files with it, so blocks are sent in
    * this order.
    */
   private static final Comparator fileOrder = new FileNodeComparator();

   /**
    * Built with this uploader; run attaches it to the event before the backup and detaches it in a
    * finally block.
    */
   private EventListener eventListener = new UploaderEventListener( this );

   private ObcRes resources = ResourceRegistry.getResources();

   /**
    * Once true, sendBlock sends nothing more and downloadRemoteFiles stops retrying; addBackupSet
    * and purgeBackupSet do not read it.
    */
   private boolean stopped = false;

   private boolean paused = false;

   private String backupSetName;
   private String host;
   private String port;

   private File backupDir;

   private BackupSetEvent event = null;

   private String userName;
   private String domain;
   private String password;

   /**
    * Used for the waits in sendBlock, logEndBackup, addBackupSet and purgeBackupSet;
    * downloadRemoteFiles waits on retrySleeper instead.
    */
   private Sleeper sleeper = new Sleeper();
   private RetryPolicy retryPolicy = new DefaultRetryPolicy( 1 );
   private BackupSession session;
   private SequenceCounter serialGenerator;
   private Sleeper retrySleeper = new Sleeper();

   /**
    * Set in performBackup's finally block, so it becomes true whether or not the steps succeeded.
    */
   private boolean completed = false;

   private String logPrefix;


   public BackupSetUploader( String host, String port, String backupSetName, String domain, String loginName, String password, File backupDir )
   {
      // Creates a fresh BackupSetEvent, so only listeners on that new event see the reports.
      this( host, port, backupSetName, domain, loginName, password, backupDir, new BackupSetEvent() );
   }

   /**
    * An upload that reports on the event of the run it is a step of.
    */
   public BackupSetUploader( String host, String port, String backupSetName, String domain, String loginName, String password, File backupDir, BackupSetEvent event )
   {
      this.event = event;
      this.serialGenerator = new SequenceCounter();
      // The session shares this uploader's retry policy, serial counter and event, so its serials
      // and reports interleave with the uploader's own.
      this.session = new BackupSession( host, port, backupSetName, domain, this.retryPolicy, this.serialGenerator, loginName, password, backupDir, this.event );
      this.backupSetName = backupSetName;
      this.userName = loginName;
      this.password = password;
      this.domain = domain;
      this.host = host;
      this.port = port;
      this.backupDir = backupDir;
      this.logPrefix = "[" + loginName + "." + backupSetName + "] ";      
   }

   public final void run()
   {
      // Rebuilt here because the running thread's name is only known once run executes.
      this.logPrefix = Thread.currentThread().getName() + "[" + this.userName + "." + this.backupSetName + "] ";
   
      this.event.addListener( this.eventListener );

      try
      {
         // performBackup catches every Exception from its steps, so this handler mainly sees
         // failures from its finally block, such as logging the end of the backup.
         performBackup();
      }
      catch (Exception e)
      {
         this.event.fireLogErrorEvent( e );
      }
      finally
      {
         this.event.removeListener( this.eventListener );
      }
   }

   /**
    * The order matters: the set is added before the remote list is fetched and the set purged, and
    * blocks go last. An exception escaping a step skips the later steps and is only printed. The
    * finally block still logs the end of the backup and marks completion.
    */
   private final void performBackup()
   {
      try
      {
         addBackupSet();
         downloadRemoteFiles();
         purgeBackupSet();
         uploadBlocks();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         logEndBackup();
   
         this.event.fireLogInfoEvent( LogUtil.getTimestamp() + this.logPrefix + " Upload BackupSet " + this.backupSetName + " Completed" );
         this.completed = true;
      }
   }

   /**
    * Sends each file directly in backupDir/block as one request with its own serial number. A
    * failing block is reported and the loop goes on to the next; subdirectories are skipped. After
    * a stop, sendBlock returns at once, so later blocks are walked but not sent.
    */
   private final void uploadBlocks()
   {
      File[] files = new File( this.backupDir, "block" ).listFiles();

      // listFiles gives null when the block directory is missing or unreadable; that case only
      // prints a message.
      if (files != null)
      {
         Arrays.sort( files, fileOrder );

         for (int i = 0; (files != null) && (i < files.length); i++)
         {
            try
            {
               File sourceFile = files[i];

               if ( !sourceFile.isDirectory() )
               {
                  String remoteFileName = sourceFile.getName();

                  String msg = LogUtil.getTimestamp()+this.logPrefix+" Uploading BackupBlock :" + remoteFileName;
                  System.out.println( msg );

                  // The 32 KiB stream belongs to this iteration and is closed in the finally block
                  // even if building or sending the request fails.
                  InputStream in = new BufferedInputStream( new FileInputStream( sourceFile ), 32768 );

                  try
                  {
                     // The request is built reflectively through the seven-argument constructor of NewFileRequest
                     Class[] paramSig = new Class[] {String.class, String.class, String.class, String.class, int.class, String.class, String.class};
                     // The serial is drawn before sending, so each block uses up a number from the
                     // shared counter even if it later fails.
                     Object[] paramValue = new Object[] {this.userName, this.password, this.backupSetName, this.domain, new Integer( this.serialGenerator.nextSequence() ), this.host, this.port};

                     // Built only to obtain its runtime class; the request actually sent comes
                     // from the reflective constructor call below, with the real credentials and
                     // serial.
                     NewFileRequest dummy = new NewFileRequest( "", "", "", "", 0, this.host, this.port );
                     Class clazz = dummy.getClass();
                     Constructor constructor = clazz.getConstructor( paramSig );
                     BackupLogTask request = (BackupLogTask)constructor.newInstance( paramValue );
                     request.setInputStream( in );
                     request.setLogin( this.userName, this.password, this.backupSetName, this.domain );
                     sendBlock( request, sourceFile );
                     request.release();
                  }
                  finally
                  {
                     in.close();
                  }
               }
            }
            catch (Exception ex)
            {
               this.event.fireLogErrorEvent( ex.getMessage() );
            }
         }
      }
      else
      {
         System.out.println( LogUtil.getTimestamp()+ this.logPrefix + " No Files in " + this.backupDir.getAbsolutePath() );
      }
   } //private final void uploadBlocks()

   /**
    * Sends one block and reads the first reply line. A RETRY reply or an IOException leads to
    * another attempt after a five-minute wait. With maxRetry 72 the loop allows 73 attempts and 72
    * waits, about six hours, before it throws; uploadBlocks then moves on to the next block. An
    * OK, quota or other reply, or any other exception, ends the loop without a retry.
    */
   private final void sendBlock( BackupLogTask request, File sourceFile ) throws Exception
   {
      int retry = 0;
      long maxRetry = 24L * 3L;
      // 5 * 60 * 1000 = 300 000 ms, the 300 seconds named in the retry messages.
      long interval = 5L * 60L * 1000L;
      
      // If stopped is already set on entry, nothing is sent and the method returns normally.
      while (!this.stopped)
      {
         BufferedReader reader = null;
         try
         {
            // The block's stream is read by each try, so a retry reads the file again.
            if (retry > 0)
            {
               // The caller sets the stream for the first attempt; later attempts reopen the file
               // because the earlier attempt consumed its stream.
               request.setInputStream( new BufferedInputStream( new FileInputStream( sourceFile ), 32768 ) );
            }
            InputStream in = request.sendRequest();
            try
            {
               reader = new BufferedReader( new InputStreamReader( in ) );

               String resultCode = reader.readLine();

               // The whole first line must match the reply text exactly.
               if ("<Reply><OK/></Reply>".equals( resultCode ))
               {
                  break;
               }
               else if ("<Reply><QUOTA_EXCEEDED/></Reply>".equals( resultCode ))
               {
                  // Every later sendBlock call now returns without sending, so the remaining
                  // blocks of this upload are skipped.
                  this.stopped = true;
   
                  String msg = this.resources.getString( "BS_QUOTA_EXCEEDED" );
                  this.event.fireLogErrorEvent( LogUtil.getTimestamp()+this.logPrefix + msg );
                  this.event.fireInterruptedByQuotaEvent( "<Reply><QUOTA_EXCEEDED/></Reply>" );
                  this.event.fireQuotaExceededEvent( "<Reply><QUOTA_EXCEEDED/></Reply>" );
                  break;
               }
               else if ("<Reply><RETRY/></Reply>".equals( resultCode ))
               {
                  String msg = LogUtil.getTimestamp()+this.logPrefix + "[ServerReplyRetry]" + this.resources.formatString( "BS_RETRY_SENDING_BLOCK", new Long( 300L ) );
                  this.event.fireLogInfoEvent( msg );
               }
               else
               {
                  // Any other reply is final for this block: it is logged when a message can be
                  // parsed from it, and the block is not sent again.
                  String errorMsg = Reply.parseErrorMessage( resultCode );

                  if ( !"".equals( errorMsg ))
                  {
                     this.event.fireLogErrorEvent( LogUtil.getTimestamp()+this.logPrefix + errorMsg );
                  }
                  break;
               }
            }
            finally
            {
               in.close();

               if (reader != null)
               {
                  reader.close();
               }
            }
         }
         catch (IOException e)
         {
            String msg = LogUtil.getTimestamp()+this.logPrefix + "[IOException]" + this.resources.formatString( "BS_RETRY_BLOCK", new Long( 300L ), e.getMessage() );
            this.event.fireLogInfoEvent( msg );
         }
         catch (Exception e)
         {
            this.event.fireLogErrorEvent( LogUtil.getTimestamp()+this.logPrefix + "[UploadBackupBlockCmd.sendRequest][UnknownException] Skip uploading current block. Error='" + e.getMessage() + "'" );
            break;
         }
   
         // Re-checked because stopped may be set from outside during an attempt; a stop then ends
         // without waiting.
         if (this.stopped)
         {
            break;
         }

         retry++;

         // Example: the 73rd failed attempt raises retry to 73, above 72, so the error is fired as
         // info and as an error and then thrown.
         if (retry > maxRetry)
         {
            String msg = LogUtil.getTimestamp()+this.logPrefix + "[Error][UploadBackupBlockCmd.sendRequest] Maximum retry reached";
            this.event.fireLogInfoEvent( msg );
   
            Exception ex = new Exception( msg );
            this.event.fireLogErrorEvent( ex );
            throw ex;
         }
   
         this.sleeper.sleep( interval );
   
         String msg = LogUtil.getTimestamp()+this.logPrefix + "[UploadBackupBlockCmd.sendRequest] Retrying last block ...";
         this.event.fireLogInfoEvent( msg );
      }
   }

   /**
    * Sends EndBackup with the session's id, at most 10 times. It sleeps five minutes after every
    * failure, the last one included. Each attempt builds a new command with a fresh serial. The
    * closing "Logged" message is fired whether or not an attempt succeeded.
    */
   private final void logEndBackup()
   {
      this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + " Logging EndBackup '" + this.backupSetName + "' ..." );
   
      long maxRetry = 10L;
      long waitForRetry = 5L * 60L * 1000L;
   
      long retries = 0L;
      boolean done = false;
   
      while (!done && retries < maxRetry)
      {
         String sessionId = this.session.getSessionId();
         EndBackupCommand endBackupCommand = new EndBackupCommand( this.userName, this.password, this.backupSetName, this.domain, this.serialGenerator.nextSequence(), sessionId, this.host, this.port );
   
         done = endBackupCommand.send( this.event );
   
         if (done)
         {
            break;
         }
   
         this.sleeper.sleep( waitForRetry );
         retries++;
      }
      this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + " Logged EndBackup '" + this.backupSetName + "'." );
   }

   /**
    * Retries every five minutes with no limit and without checking stopped, so the backup waits
    * here until the set is added. Any Throwable, Errors included, is caught and reported both as
    * info and as an error.
    */
   private final void addBackupSet()
   {
   
      int step = 0;
      long retryMs = 5L * 60L * 1000L;
   
      while (true)
      {
         this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + " Adding BackupSet '" + this.backupSetName + "' ..." );
   
         try
         {
            AddBackupSetCommand cmd = new AddBackupSetCommand( this.userName, this.password, this.backupSetName, this.host, this.port );
            cmd.addBackupSet( this.event );
            
            this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + " Added BackupSet '" + this.backupSetName + "'." );
            break;
         }
         catch (Throwable e)
         {
            String msg = LogUtil.getTimestamp()+this.logPrefix + " [BackupSetCmd.addBackupSet]: Error adding backup set. Exception = '" + e.getMessage() + "'. Will retry in " + (retryMs / (60L * 1000L)) + " mins";
            this.event.fireLogInfoEvent( msg );
            this.event.fireLogErrorEvent( e );
   
            this.sleeper.sleep( retryMs );
            step++;
         }
      }
   
   }

   /**
    * Same shape as addBackupSet, but it waits 30 minutes, shown as 1 800 000 / 60 000 = 30 in the
    * message. It also has no limit and ignores stopped.
    */
   private final void purgeBackupSet()
   {
   
      int step = 0;
      long retryMs = 30L * 60L * 1000L;
      
      while (true)
      {
         this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + " Purging BackupSet '" + this.backupSetName + "' ..." );
   
         try
         {
            PurgeBackupSetCommand cmd = new PurgeBackupSetCommand( this.userName, this.password, this.backupSetName, this.host, this.port );
            cmd.purgeBackupSet( this.event );
            this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + " Purged BackupSet '" + this.backupSetName + "'." );
            break;
         }
         catch (Throwable e)
         {
            String msg = LogUtil.getTimestamp()+this.logPrefix + " [BackupSetCmd.purgeBackupSet]: Error purging backup set. Exception = '" + e.getMessage() + "'. Will retry in " + (retryMs / (60L * 1000L)) + " mins";
            this.event.fireLogInfoEvent( msg );
            this.event.fireLogErrorEvent( e );
   
            this.sleeper.sleep( retryMs );
            step++;
         }
      }
   }

   /**
    * Fetches the remote file list into a ScanMonitor through a RemoteInputStream wrapper. The
    * method returns on the first success. Otherwise it retries every five minutes, and after the
    * last failed attempt it fires an interrupted-by-system event unless the uploader was stopped.
    */
   private final void downloadRemoteFiles()
   {
   
      if (this.stopped)
      {
         return;
      }
   
      ScanMonitor scanMonitor = new ScanMonitor();
   
      this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + this.resources.getString( "BS_START_DOWNLOAD_REMOTE_FILES" ) );
   
      int step = 0;
      long interval = 5L * 60L * 1000L;
      // maxRetry / 5 = 180 / 5 = 36 attempts; their 36 five-minute waits span three hours.
      long maxRetry = 3L * 60L;
   
      while (step < maxRetry / 5L && !this.stopped)
      {
   
         try
         {
            GetRemoteListCommand getRemoteListCmd = new GetRemoteListCommand( this.userName, this.password, this.backupSetName, this.domain, this.serialGenerator.nextSequence(), this.host, this.port );
            InputStream in = getRemoteListCmd.sendRequest();
   
            // in now refers to the wrapper, so the finally block closes the wrapper.
            try
            {
               in = new RemoteInputStream( in );
               scanMonitor.load( in );
            }
            finally
            {
               in.close();
            }
   
            this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + this.resources.getString( "BS_FINISH_DOWNLOAD_REMOTE_FILES" ) );
            return;
   
         } //try
         catch (Exception e)
         {
            // After a stop there is no wait, and the loop condition then ends the attempts.
            if (!this.stopped)
            {
               this.event.fireLogInfoEvent( LogUtil.getTimestamp()+this.logPrefix + e.getMessage() );
   
               this.resources.formatString( "BS_RETRY_SENDING_BLOCK", new Long( 300L ) );
   
               this.retrySleeper.sleep( interval );
            }
   
            step++;
            continue;
         }
   
      } //while()
   
      if (!this.stopped)
      {
         this.event.fireInterruptedBySystemEvent( LogUtil.getTimestamp()+this.logPrefix + this.resources.getString( "GET_REMOTE_LIST_ERROR" ) );
      }
   }

   /**
    * Static setter for stopped, usable by other classes in the package; it returns the value just
    * set.
    */
   static final boolean setStopped( final BackupSetUploader uploader, final boolean value )
   {
      return uploader.stopped = value;
   }
}
