/*
 * Gives each agent service the ServiceContext it was built with.
 */
package unnamed;

public abstract class AgentServiceBase
{
	protected final ServiceContext context;

	public AgentServiceBase(ServiceContext context)
	{
		this.context = context;
	}
}
