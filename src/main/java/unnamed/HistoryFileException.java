/*
 * Checked exception for a history file that cannot be written.
 */
package unnamed;

public class HistoryFileException extends Exception {
	public HistoryFileException(String s) {
		super(s);
	}
}
