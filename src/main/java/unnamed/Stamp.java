/*
 * Holds a text and the time it was made; toString returns only the text.
 */
package unnamed;

import java.util.Calendar;

public class Stamp
{
	private Calendar created;
	private String text;

	private Stamp()
	{
	}

	public Stamp(String input)
	{
		text = input;
		created = Calendar.getInstance();
	}

	public final String toString()
	{
		return text;
	}
}
