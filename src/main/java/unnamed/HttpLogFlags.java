/*
 * Compile-time constant switches for HTTP logging, each set to false.
 */
package unnamed;

public interface HttpLogFlags {
    boolean DEBUG = false;
    boolean INFO = false;
    boolean HEADER = false;
}
