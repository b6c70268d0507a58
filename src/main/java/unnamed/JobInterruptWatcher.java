/*
 * Watches a running job from its own thread. It marks the job's lock file with "UPLOAD", then
 * wakes every 2 seconds to see whether the job has stopped or been cancelled, or whether the
 * interrupt file has content. When the interrupt file has content, its first line picks which
 * interrupt event the job's listener gets, and the loop ends. Both lock files are closed however
 * the loop exits.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class JobInterruptWatcher extends Thread
{
   private final Job job;

   /**
    * Creates a new JobInterruptWatcher object.
    * 
    */
   JobInterruptWatcher(Job job)
   {
      this.job = job;
   }

   /**
    * Reads the first line of the interrupt file to find the source of the
    * interrupt. "SCHEDULER" fires a scheduler interrupt event, anything else
    * fires a user interrupt event.
    */
   private final void checkInterruptFile()
   {
      try
      {
         File interruptFile = Job.getPaths(job).getInterruptFile();
         BufferedReader reader = new BufferedReader(new FileReader(interruptFile));
         try
         {
            // An empty file gives null here, which is not "SCHEDULER", so it fires a user
            // interrupt event carrying null.
            String interruptedBy = reader.readLine();
            if ("SCHEDULER".equals(interruptedBy))
            {
               Job.getEventListener(job).fireInterruptedBySchedulerEvent(interruptedBy);
            }
            else
            {
               Job.getEventListener(job).fireInterruptedByUserEvent(interruptedBy);
            }
         }
         finally
         {
            reader.close();
         }
      }
      catch (IOException ioe)  // treat it as "user interruption"
      {  
         // The source passed is an empty string, since no line could be read.
         Job.getEventListener(job).fireInterruptedByUserEvent("");
      }
   }

   public final void run() 
   {
      try
      {
         LockFile progress = new LockFile(Job.getPaths(job).getLockFile());
         LockFile cancel = new LockFile(Job.getPaths(job).getInterruptFile());
         progress.write("UPLOAD");

         try
         {
            // Each tick follows a 2000 ms sleep, so tick 30 comes after about 60 s (rewrite the
            // lock file) and tick 15 after about 30 s (gc).
            int tick = 1;
            while ( !Job.isStopped(job) )
            {
               Job.getSleeper(job).sleep(2000L);
               // Cancellation is tested before the interrupt file, so a cancelled job leaves
               // without firing any interrupt event.
               if ( Job.isCancelled(job) )
               {
                  break;
               }
               if ( cancel.hasContent() )
               {
                  checkInterruptFile();
                  break;
               }
               if ( tick % 30 == 0 )
               {
                  progress.write("UPLOAD");
               }
               if (tick % 15 == 0)
               {
                  System.gc();
               }
               tick++;
            }
         }
         finally
         {
            progress.close();
            cancel.close();
         }
      }
      catch (java.io.IOException ioe)
      {
         ioe.printStackTrace();
      }
   }
}
