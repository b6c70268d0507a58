package unnamed;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Splits at every occurrence of the separator, which is taken literally; empty parts are kept.
     */
    public static String[] split(String s, String separator) {
        return s.split(Pattern.quote(separator), -1);
    }
}
