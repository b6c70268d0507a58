package unnamed;

import java.util.EventObject;

/**
 * One event of a backup, restore or scan: its source and the object it carries (a text, an
 * exception or a progress value). Its text is the carried object's text.
 */
public class LogMessage extends EventObject
{
	private Object value;

	public LogMessage(Object source, Object value)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public String toString()
	{
		// A null value gives the text "null" instead of throwing.
		return String.valueOf(value);
	}
}
