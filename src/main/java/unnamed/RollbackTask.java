/*
 * Ant-based update operation that runs the rollback target for the directory set through
 * setSourceDir. rollback passes that directory to the project as the user property dir.source and
 * executes the target, retrying after each BuildException up to ten attempts in total. A
 * NullProjectException aborts at once, and exhausting the retries also ends in RollbackException,
 * carrying the last build error message. A successful run clears the source directory, so the next
 * rollback needs a new setSourceDir call. The method is synchronized, so concurrent calls on one
 * task run one after the other.
 */
package unnamed;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * UpdateOperation implementation that runs the rollback target
 */
public class RollbackTask extends UpdateOperation
{
    
    public RollbackTask(Logger logger)
    {
        super(logger);
    }

    /**
     * Sets the source directory for the rollback
     */
    public final void setSourceDir(File srcDir)
    {
        this.sourceDir = srcDir;
    }

    /**
     * Sets up the Ant script to perform and runs it, retrying up to 10 times
     */
    public final synchronized void rollback()
    {
        String sourceDirStr;
        boolean success = false;
        int tries = 0;
        String msg = "";

        // Without a source directory, the fixed text NULL_SOURCE_DIR is passed as the property
        // value.
        if (sourceDir == null)
            sourceDirStr = "NULL_SOURCE_DIR";
        else
            sourceDirStr = sourceDir.getAbsolutePath();

        super.project.setUserProperty("dir.source", sourceDirStr);

        // Example: three BuildExceptions followed by a success leave tries at 3 and end normally;
        // ten failures leave tries at 10 and end the loop.
        while (!success && tries < 10)
        {
            try
            {
                executeTarget("rollback");
                success = true;
                sourceDir = null;
                logger.debug("Rollback successfully");
            }
            catch (BuildException e)
            {
                msg = e.getMessage();
                tries++;
            }
            catch (NullProjectException e)
            {
                // No retry for this case: it is converted to RollbackException right away.
                throw new RollbackException(e.getMessage());
            }
        }
        if ( tries == 10 )
        {
            throw new RollbackException( 
                new StringBuffer()
                    .append("Rollback Error, retried for 10 times, but failed to rollback, reason: ")
                    .append(msg)
                    .toString());
        }
    }

    private File sourceDir;
    
}
