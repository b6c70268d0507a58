/*
 * A RetryPolicy constructed with a number of retries.
 */
package unnamed;

public class DefaultRetryPolicy implements RetryPolicy
{
	public DefaultRetryPolicy(int retries)
	{
	}
}
