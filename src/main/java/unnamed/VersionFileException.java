/*
 * Checked exception that carries only a message string.
 */
package unnamed;

public class VersionFileException extends Exception {
	public VersionFileException(String s) {
		super(s);
	}
}
