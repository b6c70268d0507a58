/*
 * Watch thread for an upload. It locks the set's upload lock file with "UPLOAD", then polls every
 * two seconds until the monitor finishes or is stopped, or until the interrupt file is found
 * locked. In that last case it reads the interrupt reason and fires a scheduler or user interrupt
 * event. Both lock files are released on the way out, and an I/O failure is reported as a log
 * error event.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class UploadInterruptMonitorThread
   extends Thread
{
   private final UploadMonitor monitor;

   UploadInterruptMonitorThread( UploadMonitor monitor )
   {
      this.monitor = monitor;
   }

   private final void readInterruptReason()
   {
      try
      {
         File interruptFile = UploadMonitor.getBackupFiles( this.monitor ).getInterruptFile();
         BufferedReader reader = new BufferedReader( new FileReader( interruptFile ) );
         try
         {
            String interruptBy = reader.readLine();
            // Only a first line of exactly SCHEDULER counts as a scheduler stop; any other line,
            // or null for an empty file, fires a user interrupt.
            if ( "SCHEDULER".equals( interruptBy ))
            {
               UploadMonitor.getEvent( this.monitor ).fireInterruptedBySchedulerEvent( interruptBy );
            }
            else
            {
               UploadMonitor.getEvent( this.monitor ).fireInterruptedByUserEvent( interruptBy );
            }
         }
         finally
         {
            reader.close();
         }
      }
      catch (IOException e)
      {
         // An unreadable interrupt file still counts as a user interrupt, with an empty reason.
         UploadMonitor.getEvent( this.monitor ).fireInterruptedByUserEvent( "" );
      }
   }

   public final void run()
   {
      try
      {
         // Lock file for the active upload file
         LockFile uploadLockFile = new LockFile( UploadMonitor.getBackupFiles( this.monitor ).getLockFile() );

         // Lock file for the interrupt file
         LockFile interruptLockFile = new LockFile( UploadMonitor.getBackupFiles( this.monitor ).getInterruptFile() );
         
         uploadLockFile.lock( "UPLOAD" );
         try
         {
            int counter = 1;

            // poll every two seconds until the monitor is finished, stopped or interrupted
            while ( !UploadMonitor.isFinished( this.monitor ))
            {
               UploadMonitor.getSleeper( this.monitor ).sleep( 2000L ); 

               if ( UploadMonitor.isStopped( this.monitor ))
               {
                  break;
               }

               if ( interruptLockFile.isLocked() )
               {
                  readInterruptReason();
                  break;
               }

               // Every 30 polls, about a minute, the upload lock is taken again.
               if ( counter % 30 == 0 )
               {
                  uploadLockFile.lock( "UPLOAD" );
               }

               if ( counter % 15 == 0 )
               {
                  // Every 15 polls, about 30 seconds, a garbage collection is requested.
                  System.gc();
               }

               counter++;
            }
         }
         finally
         {
            uploadLockFile.release();
            interruptLockFile.release();
         }
      }
      catch (IOException e)
      {
         UploadMonitor.getEvent( this.monitor ).fireLogErrorEvent( e.getMessage() );
      }
   }
}
