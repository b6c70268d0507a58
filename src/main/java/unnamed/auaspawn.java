/*
 * Command-line entry point that configures logging, builds the spawn from a config path, then
 * either upgrades to a given version or just restarts the agent.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class auaspawn
{
    public auaspawn()
    {
    }

    public static final void main(String args[])
    {
        PropertyConfigurator.configure(AutoUpdateAgentSpawn.loggerProperties);
        Logger logger = Logger.getLogger("AutoUpdateAgentSpawn");
        AutoUpdateAgentSpawn updateSpawn = null;
        try
        {
            String root_setting = args[0];
            logger.info("Create AutoUpdateAgent Spawn Instance");
            updateSpawn = new AutoUpdateAgentSpawn(root_setting, logger);
            // Exactly two arguments trigger an upgrade; any other count from one upward only
            // restarts, and no arguments fail at args[0] into the catch.
            if(args.length == 2)
            {
                String to_version = args[1];
                logger.info("Start AutoUpdateAgent Spawn update procedures");
                updateSpawn.startUpgrade(to_version);
            } else
            {
                logger.info("Insufficient argument provided, now try to restart AutoUpdateAgent");
                updateSpawn.restartAgent();
                logger.info("Restarted AutoUpdateAgent");
            }
        }
        catch(Exception ex)
        {
            logger.error("Unable to instantiate the AutoUpdateAgentUpdateSpawn");
            ex.printStackTrace();
            logger.error("Exit AutoUpdateAgent Spawn now");
            System.exit(-1);
        }
        // Reached even when an upgrade failed, since startUpgrade only logs the failures it
        // catches.
        logger.info("Exit AutoUpdateAgent Spawn now");
        System.exit(0);
    }
}
