package unnamed;

/**
 * A schedule item of a backup set's schedule list.
 */
class BackupSetScheduleDescriptor extends ScheduleDescriptor
{
	public BackupSetScheduleDescriptor(DialogLauncherPanel panel, NamedEntry2 schedule)
	{
		super(panel, schedule);
	}
}
