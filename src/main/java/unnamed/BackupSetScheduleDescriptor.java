package unnamed;

/**
 * A schedule item of a backup set's schedule list.
 */
class BackupSetScheduleDescriptor extends ScheduleDescriptor
{
	/**
	 * Behaves as ScheduleDescriptor with the given panel and schedule.
	 */
	public BackupSetScheduleDescriptor(DialogLauncherPanel panel, Schedule schedule)
	{
		super(panel, schedule);
	}
}
