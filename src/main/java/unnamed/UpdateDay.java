/*
 * Maps between integer day codes and day names: Sunday through Saturday, a generic day entry and
 * an Update entry. codeOf turns names into codes and nameOf turns codes into names. Both map
 * anything they do not recognise to the Update entry. fromName and fromCode both build instances
 * through the constructor, which stores the code together with its looked-up name.
 */
package unnamed;

public class UpdateDay
{
    /**
     * The name comes from nameOf, but the code is stored as given, so fromCode(42) has the name
     * Update, keeps code 42 and reports false from isUpdate.
     */
    public UpdateDay(int code)
    {
        this.name = nameOf(code);
        this.code = code;
    }
    
    private String name;
    private int code = NO_DAY;
    
    public final String getName()
    {
        return name;
    }
    
    public final int getCode()
    {
        return code;
    }
    
    public final boolean isDay()
    {
        return code == DAY;
    }
    
    public final boolean isUpdate()
    {
        // True only for code NO_DAY (8), which codeOf returns both for the name Update and for any
        // unknown name.
        return code == NO_DAY;
    }
    
    
    /**
     * Matching uses String.equals, so it is case-sensitive: fromName of monday yields NO_DAY and
     * the name Update. A null name throws NullPointerException.
     */
    public static final int codeOf(String name)
    {
        if(name.equals(DAY_NAME_DAY))
        {
            return DAY;
        }
        else if(name.equals(DAY_NAME_SUNDAY))
        {
            return SUNDAY;
        }
        else if(name.equals(DAY_NAME_MONDAY))
        {
            return MONDAY;
        }
        else if(name.equals(DAY_NAME_TUESDAY))
        {
            return TUESDAY;
        }
        else if(name.equals(DAY_NAME_WEDNESDAY))
        {
            return WEDNESDAY;
        }
        else if(name.equals(DAY_NAME_THURSDAY))
        {
            return THURSDAY;
        }
        else if(name.equals(DAY_NAME_FRIDAY))
        {
            return FRIDAY;
        }
        else if(name.equals(DAY_NAME_SATURDAY))
        {
            return SATURDAY;
        }
        else if(name.equals(DAY_NAME_UPDATE))
        {
            return NO_DAY;
        }
        else
        {
            return NO_DAY;
        }
    }
    
    public static final String nameOf(int code)
    {
        if(code == DAY)
        {
            return DAY_NAME_DAY;
        }
        else if(code == SUNDAY)
        {
            return DAY_NAME_SUNDAY;
        }
        else if(code == MONDAY)
        {
            return DAY_NAME_MONDAY;
        }
        else if(code == TUESDAY)
        {
            return DAY_NAME_TUESDAY;
        }
        else if(code == WEDNESDAY)
        {
            return DAY_NAME_WEDNESDAY;
        }
        else if(code == THURSDAY)
        {
            return DAY_NAME_THURSDAY;
        }
        else if(code == FRIDAY)
        {
            return DAY_NAME_FRIDAY;
        }
        else if(code == SATURDAY)
        {
            return DAY_NAME_SATURDAY;
        }
        else if(code == NO_DAY)
        {
            return DAY_NAME_UPDATE;
        }
        else
        {
            return DAY_NAME_UPDATE;
        }        
    }
    
    public static final UpdateDay fromName(String name)
    {
        return fromCode(codeOf(name));
    }
    
    public static final UpdateDay fromCode(int code)
    {
        return new UpdateDay(code);
    }
    
    /**
     * The generic day is 0, the weekdays run from Sunday 1 to Saturday 7, the same numbers as
     * java.util.Calendar's day-of-week constants, and 8 marks the Update entry.
     */
    public static final int DAY = 0;
    public static final int SUNDAY = 1;
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;
    public static final int NO_DAY = 8;
    
    public static final String DAY_NAME_DAY = "day";
    public static final String DAY_NAME_SUNDAY = "Sunday";
    public static final String DAY_NAME_MONDAY = "Monday";
    public static final String DAY_NAME_TUESDAY = "Tuesday";
    public static final String DAY_NAME_WEDNESDAY = "Wednesday";
    public static final String DAY_NAME_THURSDAY = "Thursday";
    public static final String DAY_NAME_FRIDAY = "Friday";
    public static final String DAY_NAME_SATURDAY = "Saturday";
    public static final String DAY_NAME_UPDATE = "Update";
    
}
