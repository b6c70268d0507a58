/*
 * Unchecked exception that carries only a message text.
 */
package unnamed;

public class IndexSyncException extends RuntimeException {
	public IndexSyncException(String s) {
		super(s);
	}
}
