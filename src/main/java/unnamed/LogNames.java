package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names taken from the current time: the job log's date folder and file, and the stamp of a
 * history entry.
 */
public class LogNames {
	private LogNames() {
	}

	public static final String getDateDirName() {
		// SimpleDateFormat is not thread-safe, so each call builds its own; the default time zone
		// is used.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static final String getTimeFileName() {
		// Hyphens instead of colons keep the result usable in a file name.
		return new SimpleDateFormat("HH-mm-ss").format(new Date());
	}

	public static final String getHistoryName() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
