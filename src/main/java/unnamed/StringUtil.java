package unnamed;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Splits at every occurrence of the separator, which is taken literally; empty parts are kept.
     */
    public static String[] split(String s, String separator) {
        // Example: split("a,,b,", ",") gives a, "", b, "". A null s or separator throws.
        return s.split(Pattern.quote(separator), -1);
    }

    /**
     * Removes one occurrence of the suffix from the end of s, if s ends with it.
     */
    public static String stripTrailing(String s, String suffix) {
        // An empty suffix leaves s unchanged, and a null s returns null.
        if (s != null && suffix.length() > 0 && s.endsWith(suffix))
            return s.substring(0, s.length() - suffix.length());
        return s;
    }

    /**
     * Removes one occurrence of the prefix from the start of s, if s starts with it.
     */
    public static String stripLeading(String s, String prefix) {
        // An empty prefix leaves s unchanged, and a null s returns null.
        if (s != null && prefix.length() > 0 && s.startsWith(prefix))
            return s.substring(prefix.length());
        return s;
    }

    /**
     * The part after the last occurrence of the separator, or s itself when it has none.
     */
    public static String substringAfterLast(String s, String separator) {
        // Example: "a/b/c" with "/" gives "c"; a trailing separator gives "".
        int i = s.lastIndexOf(separator);
        return i == -1 ? s : s.substring(i + separator.length());
    }

    public static String replace(String s, String target, String replacement) {
        // Replaces every literal occurrence; the target is not a regex.
        return s.replace(target, replacement);
    }
}
