package unnamed;

public class DefaultRetryPolicy implements RetryPolicy
{
	private int retries;

	public DefaultRetryPolicy(int retries)
	{
		this.retries = retries;
	}
}
