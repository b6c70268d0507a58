/*
 * Unchecked exception that carries only the message given to it.
 */
package unnamed;

public class NullPropertyException extends RuntimeException {
	public NullPropertyException(String s) {
		super(s);
	}
}
