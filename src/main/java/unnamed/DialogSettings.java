package unnamed;

/**
 * What a settings dialog opens on, such as the schedule it edits.
 */
public interface DialogSettings
{
}
