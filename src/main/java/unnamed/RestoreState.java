package unnamed;

/**
 * The move between two versions that is under way; left behind when it did not finish.
 */
public class RestoreState {
	/**
	 * Both versions stay null until set.
	 */
	private String fromVersion;
	private String toVersion;

	public final void setFromVersion(String fromVersion) {
		this.fromVersion = fromVersion;
	}

	public final void setToVersion(String toVersion) {
		this.toVersion = toVersion;
	}

	final String getFromVersion() {
		return fromVersion;
	}

	final String getToVersion() {
		return toVersion;
	}

	/**
	 * Each call builds a new Version; a version never set passes null to it.
	 */
	public final Version getPreviousState() {
		return new Version(fromVersion);
	}

	public final Version getCurrentState() {
		return new Version(toVersion);
	}
}
