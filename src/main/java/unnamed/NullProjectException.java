/*
 * Unchecked exception that carries only the message given to it.
 */
package unnamed;

public class NullProjectException extends RuntimeException {
	public NullProjectException(String s) {
		super(s);
	}
}
