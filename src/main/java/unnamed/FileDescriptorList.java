package unnamed;

/**
 * A list of files with the schedules that sized it.
 */
public interface FileDescriptorList
{
	/**
	 * Implementations return the schedules that decided what the list holds.
	 */
	ScheduleSet getScheduleSet();
}
