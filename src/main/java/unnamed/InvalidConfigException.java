/*
 * Checked exception that carries only a text message, with no cause attached.
 */
package unnamed;

public class InvalidConfigException extends Exception {
    public InvalidConfigException(String message) {
        super(message);
    }
}
