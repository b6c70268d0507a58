/*
 * Works as an Ant task that sets a flag property to "true" when an indicator file, named "running"
 * by default, exists in a directory. With type "file", the file attribute names a list file
 * relative to the project base dir, and each of its lines is a directory to test. With type "dir",
 * the file attribute is the directory itself. The optional path attribute adds a subdirectory
 * between the tested directory and the indicator.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CheckIPCRunning extends Task {
	public static final String TYPE_FILE = "file";
	public static final String TYPE_DIR = "dir";

	public static final String DEFAULT_IPC_FILENAME = "running";

	private String filePath;
	private String type;
	private String path;
	private String indicatorName;
	private String flagProperty;

	public final void setFile(String file) {
		this.filePath = file;
	}

	public final void setType(String type) {
		// The value is lowercased, so "FILE" or "Dir" still match the constants.
		this.type = type.toLowerCase();
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setName(String name) {
		this.indicatorName = name;
	}

	public final void setFlag(String flag) {
		flagProperty = flag;
	}

	public final void execute() {
		// The file, type and flag attributes are required; name falls back to "running".
		if ((filePath == null) || (type == null) || (flagProperty == null)) {
			throw new BuildException("Either < file>, <type> or <flag> " +
					"could not be null");
		}

		if (indicatorName == null) {
			indicatorName = DEFAULT_IPC_FILENAME;
		}

		File baseDir = getProject().getBaseDir();

		if (type.equals(TYPE_FILE)) {
			File file = new File(baseDir, filePath);

			if (!file.exists()) {
				throw new BuildException("File " + file.getAbsolutePath() +
						" not found");
			}

			try {
				if (containsRunningPath(file, path, indicatorName)) {
					getProject().setNewProperty(flagProperty, "true");
				}
			}
			catch (IOException e) {
				throw new BuildException("IOException reading " + file);
			}
		}
		else if (type.equals(TYPE_DIR)) {
			// A missing directory is not an error in dir mode and leaves the flag unset, unlike a
			// missing list file in file mode.
			File dir = (new File(baseDir, filePath)).getAbsoluteFile();
			if (dir.exists()) {
				if (isRunningDir(dir, path, indicatorName)) {
					getProject().setNewProperty(flagProperty, "true");
				}
			}
		}
		else {
			throw new BuildException("Type: " + type + " not defined");
		}

	}

	/**
	 * Stops at the first line whose directory holds the indicator. Relative lines are resolved
	 * against the JVM working directory, not the project base dir.
	 */
	private final boolean containsRunningPath(File file, String path, String
			indicatorName) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));

		String line;

		while ((line = reader.readLine()) != null) {
			File dir = new File(line);

			dir = dir.getAbsoluteFile();

			if (dir.exists()) {
				if (isRunningDir(dir, path, indicatorName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * For dir "/a", path "ipc/X" and name "running", this tests "/a/ipc/X/running"; with a null
	 * path it tests "/a/running".
	 */
	private final boolean isRunningDir(File dir, String path, String
			indicatorName) {
		if (path == null) {
			if (new File(dir, indicatorName).exists()) {
				return true;
			}
		}
		else {
			File testDir = new File(dir, path);

			if (testDir.exists()) {
				if (new File(testDir, indicatorName).exists()) {
					return true;
				}
			}

		}

		return false;
	}
}
