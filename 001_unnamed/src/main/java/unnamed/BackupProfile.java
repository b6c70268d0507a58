package unnamed;

import java.util.ArrayList;

/**
 * One backup set of the client: its id, name, application type, source paths, local backup
 * folder, retention and run schedule.
 */
public class BackupProfile
{
	private String id;
	private String name;
	private String type = "FILE";
	private ArrayList sources = new ArrayList();
	private LocalBackupSettings localBackup = new LocalBackupSettings();
	private RetentionPolicy retentionPolicy = new RetentionPolicy();
	private ScheduleSet scheduleSet = new ScheduleSet();

	public BackupProfile(String id)
	{
		this.id = id;
		this.name = id;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getApplicationType()
	{
		return type;
	}

	public ArrayList getSources()
	{
		return sources;
	}

	public LocalBackupSettings getLocalBackupSettings()
	{
		return localBackup;
	}

	public RetentionPolicy getRetentionPolicy()
	{
		return retentionPolicy;
	}

	public ScheduleSet getScheduleSet()
	{
		return scheduleSet;
	}

	public void setScheduleSet(ScheduleSet scheduleSet)
	{
		this.scheduleSet = scheduleSet;
	}

	/**
	 * The source paths, separated by ';'.
	 */
	public String getFrom()
	{
		StringBuffer from = new StringBuffer();
		for (int i = 0; i < sources.size(); i++)
		{
			if (i > 0)
				from.append(';');
			from.append(sources.get(i));
		}
		return from.toString();
	}

	public String getTo()
	{
		return localBackup.getPath();
	}

	public int getCopies()
	{
		return retentionPolicy.getCount();
	}

	public String getBackupType()
	{
		return type;
	}

	public String toString()
	{
		return name;
	}
}
