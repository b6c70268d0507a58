/*
 * Encodes bytes as standard padded Base64 text through the JDK encoder.
 */
package unnamed;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
