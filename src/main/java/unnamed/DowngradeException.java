/*
 * Checked exception that carries only a message text, passed on to Exception.
 */
package unnamed;

public class DowngradeException extends Exception {
	public DowngradeException(String s) {
		super(s);
	}
}
