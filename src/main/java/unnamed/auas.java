/*
 * Picks the action from the argument count and the action word to start, upgrade, downgrade or
 * shut down an agent server, prints usage for anything else, then calls System.exit(0).
 */
package unnamed;

/**
 * Starts the AutoUpdateAgent server: auas CONFIG_XML_PATH update | upgrade VersionNo |
 * downgrade VersionNo | shutdown
 */
public class auas
{
	public static final void main(String args[])
	{
		if(args.length == 2 && args[1].equals("update"))
		{
			new AutoUpdateAgentServer(args[0]).start();
		}
		else if(args.length == 3 && args[1].equals("upgrade"))
		{
			new AutoUpdateAgentServer(args[0]).upgradeAndStop(args[2]);
		}
		else if(args.length == 3 && args[1].equals("downgrade"))
		{
			new AutoUpdateAgentServer(args[0]).downgradeAndStop(args[2]);
		}
		else if(args.length == 2 && args[1].equals("shutdown"))
		{
			new AutoUpdateAgentServer().sendShutdown(args[0]);
		}
		else
		{
			AutoUpdateAgentServer.printUsage();
		}
		System.exit(0);
	}
}
