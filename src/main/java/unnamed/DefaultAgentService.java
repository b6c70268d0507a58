/*
 * Agent service built on AgentServiceBase, using a service context from default settings.
 */
package unnamed;

public class DefaultAgentService extends AgentServiceBase
{
	public DefaultAgentService()
	{
		super(new ServiceContext(new DefaultServiceSettings()));		
	}
}
