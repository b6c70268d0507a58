package unnamed;

/**
 * Starts the AutoUpdateAgent client: auac CONFIG_XML_PATH update | config, or
 * auac CONFIG_XML_PATH upgrade | downgrade VersionNo
 */
public class auac
{
    public static final void main(String args[])
    {
        // Fewer than two arguments exits with status 1.
        if(args.length < 2)
        {
            System.out.println("Usage: java -cp YOUR_PATH auac CONFIG_XML_PATH update | config | upgrade VersionNo | downgrade VersionNo");
            System.exit(1);
        }
        AutoUpdateAgent agent = new AutoUpdateAgent(args[0], args[1]);
        // Only a third argument is used as the target version; any beyond it are ignored.
        if(args.length > 2)
        {
            agent.setTargetVersion(args[2]);
        }
        agent.runAction();
    }
}
