package unnamed;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Runs the targets of the spawn's build file (aua-core-update-spawn.xml): stop the agent,
 * install an agent patch over the agent home, put the replaced files back, start the agent.
 */
public class AutoUpdateAgentController extends UpdateOperation
{
    /**
     * Version passed to the last upgrade call on this object. rollback sends it as version.old, so
     * it is null until upgrade has run on this instance.
     */
    private String previous;

    public AutoUpdateAgentController(Logger logger)
    {
        super(logger);
    }

    public final void shutdown()
    {
        initialize();
        executeTarget("shutdown");
    }

    public final void upgrade(String prev, String cur, HashMap dirMap)
        throws FileEngagedException
    {
        // Stored before any target runs, so a later rollback still gets this prev even if the
        // upgrade target throws.
        previous = prev;
        initialize();
        setProperties(dirMap, true);
        HashMap props = new HashMap();
        props.put("version.old", prev);
        props.put("version.new", cur);
        setProperties(props, false);
        executeReplacing("upgrade");
    }

    /**
     * Puts back the files of the version before the last upgrade.
     */
    public final void rollback(String version)
    {
        initialize();
        HashMap props = new HashMap();
        props.put("version.old", previous);
        setProperties(props, false);
        executeTarget("rollback");
    }

    public final void restart()
    {
        initialize();
        executeTarget("restart");
    }
}
