/*
 * Wraps one DefaultServiceSettings, fixed at construction, with no accessors.
 */
package unnamed;

public class ServiceContext
{
	private final DefaultServiceSettings settings;

	public ServiceContext(DefaultServiceSettings settings)
	{
		this.settings = settings;
	}
}
