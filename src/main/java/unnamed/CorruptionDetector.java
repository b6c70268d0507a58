package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the restore state (restore.properties) in a directory while a version move runs. A
 * state still there at start means the last move was cut off; the rollback build file reads
 * the same file.
 */
public class CorruptionDetector {
	private File file;
	private RestoreState state;

	public CorruptionDetector(File dir) {
		file = new File(dir, "restore.properties");
	}

	public final boolean hasCorruption() {
		return file.exists();
	}

	public final void readState() throws FileNotFoundException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(file);
		try {
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		state = new RestoreState();
		state.setFromVersion(props.getProperty("restore.from"));
		state.setToVersion(props.getProperty("restore.to"));
	}

	public final RestoreState getRestoreState() {
		return state;
	}

	public final void setRestoreState(RestoreState state) {
		this.state = state;
	}

	public final void saveRestoreState() throws IOException {
		Properties props = new Properties();
		props.setProperty("restore.from", state.getFromVersion());
		props.setProperty("restore.to", state.getToVersion());
		FileOutputStream out = new FileOutputStream(file);
		try {
			props.store(out, null);
		} finally {
			out.close();
		}
	}

	public final void clearRestoreState() {
		file.delete();
	}
}
