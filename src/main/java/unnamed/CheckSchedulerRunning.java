/*
 * Works as an Ant task that sets a flag property to "true" when the file ipc/Scheduler/running
 * exists under the app home. Only existence is checked; the marker's age is not.
 */
package unnamed;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CheckSchedulerRunning extends Task {

	private static final String BACKUP_SET_PATH =
		"ipc" + File.separator + "BackupSet";

	private String appHome;
	private String flagProperty;

	public final void setApphome(String aua_home) {
		appHome = aua_home;
	}

	public final void setFlag(String flag) {
		flagProperty = flag;
	}

	public final void execute() {
		File appHomeDir = new File(appHome);

		if (!appHomeDir.exists()) {
			throw new BuildException(appHome + " does not exist!");
		}
		if (isSchedulerRunning()) {
			getProject().setNewProperty(flagProperty, "true");
		}
	}

	/**
	 * Any exception is printed and reported as not running.
	 */
	private final boolean isSchedulerRunning() {
		try {
			// check the scheduler's running indicator file
			File schedulerRunning = new File(appHome, "ipc" + File.separator +
				"Scheduler" + File.separator + "running");
			if (schedulerRunning.exists()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
