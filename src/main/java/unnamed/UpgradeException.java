/*
 * Checked exception that carries only a message.
 */
package unnamed;

public class UpgradeException extends Exception {
	public UpgradeException(String s) {
		super(s);
	}
}
