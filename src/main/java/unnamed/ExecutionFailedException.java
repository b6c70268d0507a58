/*
 * Unchecked exception that carries only a message and needs no throws clause.
 */
package unnamed;

public class ExecutionFailedException extends RuntimeException {
	public ExecutionFailedException(String s) {
		super(s);
	}
}
