/*
 * Checks user input. isValidChars rejects blank text and any character other than letters, digits,
 * dot, @, underscore and hyphen; isValidEmail adds the need for an @.
 */
package unnamed;

public class InputValidator
{

	public static final boolean isValidChars(String input)
	{
		// Check for empty string.
		if ("".equals(input.trim()))
		{
			return false;
		}

		// Check characters.
		for (int i = 0; i < input.length(); i++)
		{
			char ch = input.charAt(i);
			if (Character.isLetterOrDigit(ch) || (ch == '.') || (ch == '@') || (ch == '_') || (ch == '-'))
			{
				// Valid character.
			}
			else
			{
				return false;
			}
		}

		return true;
	}

	public static final boolean isValidEmail(String input)
	{
		// Only the presence of an @ is checked, not where it is: for example "ab@" passes.
		return (isValidChars(input) && (input.indexOf("@") != -1));
	}

}
