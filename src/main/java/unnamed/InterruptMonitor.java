/*
 * Background thread that keeps a pid file current while a seed-load job runs and watches for an
 * interrupt file. Each pass of the loop waits on the job's idle timer, then checks the job's
 * finished and stop-requested state and the interrupt file. If the interrupt file appears, its
 * first line decides whether a scheduler or a user interrupt event is fired, and the loop ends. IO
 * errors from the file handling are reported as a log error event.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class InterruptMonitor extends Thread
{
    private final SeedLoadJob owner;

    InterruptMonitor(SeedLoadJob        owner) {this.owner = owner;}

    private final void readInterruptReason()
    {
        try
        {
            File aFile = SeedLoadJob.getProfile(owner).getInterruptFile();
            BufferedReader aBufferedReader = new BufferedReader(new FileReader(aFile));
            try
            {
                String reason = aBufferedReader.readLine();                
                // A first line of SCHEDULER marks a scheduler interrupt; any other line, including
                // the null readLine returns for an empty file, is reported as a user interrupt
                // with that line as the reason.
                if ("SCHEDULER".equals(reason))
                {
                    SeedLoadJob.getEventSource(owner).fireInterruptedBySchedulerEvent(reason);
                }
                else
                {
                    SeedLoadJob.getEventSource(owner).fireInterruptedByUserEvent(reason);
                }
            }
            finally
            {
                aBufferedReader.close();
            }
        }
        catch (IOException e)
        {
            // If the file cannot be opened or read, a user interrupt with an empty reason is fired
            // instead.
            SeedLoadJob.getEventSource(owner).fireInterruptedByUserEvent("");
        }
    }

    public final void run()
    {
        try
        {
            // pid file accessor
            LockFile aPidFile = new LockFile(SeedLoadJob.getProfile(owner).getLockFile());
            // stop file accessor
            LockFile aStopFile = new LockFile(SeedLoadJob.getProfile(owner).getInterruptFile());
            // create pid file
            aPidFile.touch();
            try
            {
                int tick = 1;

                while (!SeedLoadJob.isFinished(this.owner)) // It means that the job has finished
                {
                    SeedLoadJob.getIdleTimer(this.owner).pause(2000L);
                    
                    if (SeedLoadJob.isStopRequested(owner)) {
                        // A stop request ends the loop without firing any interrupt event.
                        break;
                    }

                    // check for signal to stop
                    if (aStopFile.exists())
                    {
                        // signals stopped by user
                        readInterruptReason();
                        break;
                    }

                    // With 2000 ms per tick, the pid file is touched every 30 ticks, about once a
                    // minute, and gc runs every 15 ticks, about every 30 seconds.
                    if (tick % 30 == 0)
                    {
                        // 1 minute
                        // update modification time
                        aPidFile.touch();
                    }
                     
                    if (tick % 15 == 0)
                    {  // 30sec
                        System.gc();
                    }
                    
                    tick ++;
                }
            }
            finally
            {
                // destroy pid file
                aPidFile.delete();
                // Both files are deleted however the loop ends, whether the job finished, a stop
                // was requested or an interrupt was read.
                aStopFile.delete();
            }
        }
        catch (IOException e)
        {
            SeedLoadJob.getEventSource(owner).fireLogErrorEvent(e);
        }
    }
}
