/*
 * Returns the current local time as a bracketed stamp with milliseconds and a trailing space.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTime {
    public static String timestamp() {
        return new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss.SSS] ").format(new Date());
    }
}
