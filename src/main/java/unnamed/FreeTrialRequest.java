/*
 * Sends a trial-account request built from the user's details and turns the server's one-line
 * reply into either success or an IOException. requestTrial does the work and throws on failure;
 * run calls it and only prints failures.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FreeTrialRequest extends BackupJob
{

	private ResourceRegistry session;

	private String loginName;

	private String firstName;

	private String lastName;

	private String email;

	private String phone;

	private String country;

	/**
	 * Create a FreeTrialRequest object.
	 *
	 */
	public FreeTrialRequest(ResourceRegistry session, String loginName, String firstName, String lastName, String email, String phone, String country)
	{
		this.session = session;
		this.loginName = loginName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.phone = phone;
		this.country = country;
	}

	public final void requestTrial() throws IOException
	{
		TrialAccountRequest request = null;
		InputStream is = null;
		BufferedReader reader = null;
		String reply = null;
		String error_msg = null;

		request = new TrialAccountRequest(session, loginName, firstName, lastName, email, phone, country);
		is = request.sendRequest();
		reader = new BufferedReader(new InputStreamReader(is));
		try
		{
			// Only the first line is checked. Anything but the exact OK reply counts as a failure,
			// including null when the stream ends at once.
			reply = reader.readLine();

			if (!"<Reply><OK/></Reply>".equals(reply))
			{
				MessageBundle langMsg = ResourceRegistry.getMessageBundle();
				Object argument[] = { loginName };
				// The generic not-created text is the default; the three checks below replace it
				// for known replies, and each compares the whole line exactly.
				error_msg = langMsg.formatText("NEW_TRIAL_ACCOUNT_NOT_CREATE", argument);

				if ("<Reply><LOGIN_NAME_IS_USED/></Reply>".equals(reply))
				{
					error_msg = langMsg.formatText("NEW_TRIAL_ACCOUNT_EXIST", argument);
				}

				if ("<Reply><FREE_TRIAL_NOT_ENABLED/></Reply>".equals(reply))
				{
					error_msg = langMsg.getText("FREE_TRIAL_NOT_ENABLED");
				}

				if ("<Reply><NO_TRIAL_HOME_AVAIL/></Reply>".equals(reply))
				{
					error_msg = langMsg.getText("NO_TRIAL_HOME_AVAIL");
				}

				throw new IOException(error_msg);
			}
		}
		finally
		{
			// Closing the reader also closes the response stream, whether or not the reply was
			// accepted.
			reader.close();
		}
	}

	public final void run()
	{
		try
		{
			requestTrial();

		}
		catch (Exception e)
		{
			// Failures are only printed to standard error, so a caller of run cannot tell whether
			// the account was created; calling requestTrial directly gives the exception.
			e.printStackTrace(System.err);
		}
	}

}
