/*
 * Holds one version with its date and source, which the setters keep non-null by turning null into
 * an empty string. The neighbour versions are set only from package code, as HistoryManager.add
 * does while chaining entries. getVersion(true) gives the trimmed form that serves as the key.
 */
package unnamed;

/**
 * One installed version in history.xml, linked to the versions before and after it.
 */
public class HistoryEntry {
	private String version;
	private String date = "";
	private String source = "";
	private String previousVersion;
	private String nextVersion;

	public HistoryEntry(String version) {
		this.version = version;
	}

	public final String getVersion(boolean trim) {
		return trim ? version.trim() : version;
	}

	public final void setDate(String date) {
		this.date = date != null ? date : "";
	}

	final String getDate() {
		return date;
	}

	public final void setSource(String source) {
		this.source = source != null ? source : "";
	}

	final String getSource() {
		return source;
	}

	public final String getPreviousVersion() {
		return previousVersion;
	}

	final void setPreviousVersion(String previousVersion) {
		this.previousVersion = previousVersion;
	}

	public final String getNextVersion() {
		return nextVersion;
	}

	final void setNextVersion(String nextVersion) {
		this.nextVersion = nextVersion;
	}
}
