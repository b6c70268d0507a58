/*
 * Unchecked exception that carries only a message text, with no other state.
 */
package unnamed;

public class RollbackException extends RuntimeException {
	public RollbackException(String s) {
		super(s);
	}
}
