/*
 * Holds an enabled flag and a name; the no-argument constructor gives disabled. toString always
 * returns the fixed label Fast Backup.
 */
package unnamed;

public class FastBackup
{
    public FastBackup()
    {
        this(false, "");
    }
    
    public FastBackup(boolean ena, String name)
    {
        this.enabled = ena;
        this.name = name;
    }
    
    private boolean enabled;
    
    private String name;
    
    public final String toString() {
        return "Fast Backup";
    }
}
