/*
 * load reads the schedule element's attributes once, filling defaults when the element or an
 * attribute is absent, and the getters expose the results. The install time is split at its colon
 * into hour and minute. The install day name is resolved through UpdateDay on each call.
 * getInstallSchedule and getDedicatedTime return this same object, so both views share all fields.
 */
package unnamed;

import java.io.File;

import org.jdom.Element;

/**
 * The "schedule" section of the setting file: how often the agent checks for updates, and the
 * day ("day" for every day, or "Sunday" .. "Saturday") and time it installs them.
 */
public class ScheduleConfig {
	private int updateInterval;
	private int retryInterval;
	private boolean scheduleDisabled;
	private boolean lastInstallFailed;
	private String installDay;
	private String installTime;
	private int hour;
	private int minute;
	private File corruptionDir;

	public final void load(Element schedule, File workDir) {
		// A missing section becomes an empty element, so every attribute falls back to its
		// default.
		if (schedule == null) {
			schedule = new Element("schedule");
		}
		// The defaults are 720 for interval and 60 for retry-interval. A non-numeric value makes
		// parseInt throw, and on a reload any fields assigned before that point are already
		// overwritten.
		updateInterval = Integer.parseInt(schedule.getAttributeValue("interval", "720"));
		retryInterval = Integer.parseInt(schedule.getAttributeValue("retry-interval", "60"));
		scheduleDisabled = "true".equalsIgnoreCase(schedule.getAttributeValue("disabled"));
		lastInstallFailed = "true".equalsIgnoreCase(schedule.getAttributeValue("last-install-failed"));
		installDay = schedule.getAttributeValue("install-day", UpdateDay.DAY_NAME_DAY);
		installTime = schedule.getAttributeValue("install-time", "00:00");
		// install-time must contain a colon: "07:30" gives hour 7 and minute 30. Without a colon,
		// indexOf returns -1 and substring throws.
		int colon = installTime.indexOf(':');
		hour = Integer.parseInt(installTime.substring(0, colon));
		minute = Integer.parseInt(installTime.substring(colon + 1));
		corruptionDir = workDir;
	}

	public final int getUpdateInterval() {
		return updateInterval;
	}

	public final int getRetryInterval() {
		return retryInterval;
	}

	public final boolean isScheduleDisabled() {
		return scheduleDisabled;
	}

	public final File getCorruptionDir() {
		return corruptionDir;
	}

	public final ScheduleConfig getInstallSchedule() {
		return this;
	}

	public final ScheduleConfig getDedicatedTime() {
		return this;
	}

	public final boolean isLastInstallFailed() {
		return lastInstallFailed;
	}

	public final String getInstallTime() {
		return installTime;
	}

	public final int getInstallWeekDay() {
		return UpdateDay.codeOf(installDay);
	}

	public final boolean isDailyInstall() {
		return UpdateDay.fromName(installDay).isDay();
	}

	public final int getHour() {
		return hour;
	}

	public final int getMinute() {
		return minute;
	}
}
