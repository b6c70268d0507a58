package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date stamps of a version record: a new version takes effect now and stays in effect with no
 * end date.
 */
public class EffectDates
{
    private EffectDates()
    {
    }

    public static final String getEffectFrom()
    {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // default time zone.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
    }

    public static final String getEffectTo()
    {
        return "";
    }
}
