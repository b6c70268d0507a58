/*
 * Message bundle whose bundle name is fixed from getBundleId when the class loads.
 */
package unnamed;

class ResStrings extends MessageBundle
{

	public static final String resourceBundleName = getBundleId();

	//Constructor

	public ResStrings()
	{
	}

}
