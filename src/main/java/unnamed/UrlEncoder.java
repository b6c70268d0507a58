/*
 * Form-encodes a string as UTF-8, so spaces become plus signs.
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlEncoder {
    public static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
