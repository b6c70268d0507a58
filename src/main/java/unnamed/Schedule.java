/*
 * Base for named schedules that can be enabled; subclasses supply the label, which toString shows,
 * and the type.
 */
package unnamed;

public abstract class Schedule implements DialogSettings
{
    /**
     * Chains to the name "FILE", disabled.
     */
    public Schedule()
    {
        this("FILE");
    }

    public Schedule(String s)
    {
        this(s, false);
    }

    public Schedule(String s, boolean flag)
    {
        enabled = false;
        name = s;
        enabled = flag;
    }

    public String getName()
    {
        return name;
    }

	public final void setName(String label)
    {
        name = label;
    }

	public final boolean isEnabled()
	{
		return enabled;
	}

    public String toString()
    {
        return getLabel();
    }

	public abstract String getLabel();

	public abstract void setLabel(String label);

	/**
	 * DAILY, WEEKLY, MONTHLY or CUSTOM.
	 */
	public abstract String getType();

    private String name;
    /**
     * Public and with no setter here, so enabling is done by writing the field directly.
     */
    public boolean enabled;
}
