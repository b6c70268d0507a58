/*
 * Unchecked exception that carries only a message, with no other state.
 */
package unnamed;

public class RetryLimitException extends RuntimeException {
	public RetryLimitException(String s) {
		super(s);
	}
}
