/*
 * Orders backup set entries by the timestamp parsed from their names in the yyyy-MM-dd-HH-mm-ss
 * form, ascending, with an entry named "Current" in any letter case placed after every dated
 * entry.
 */
package unnamed;

import java.util.Comparator;
import java.util.Date;

class BackupSetNameComparator implements Comparator
{
    private final DecryptionTask task;

    BackupSetNameComparator(DecryptionTask task) {
        this.task = task;
    }

   public final int compare(Object o1, Object o2)
   {
       // A null on either side compares as equal instead of throwing.
       if (o1 == null || o2 == null)
       {
           return 0;
       }
       else
       {
           // Both arguments must be NamedEntry instances; anything else fails the cast with
           // ClassCastException.
           NamedEntry bs1 = (NamedEntry) o1;
           NamedEntry bs2 = (NamedEntry) o2;

           String name1 = bs1.getName();
           String name2 = bs2.getName();
           // "Current" always sorts after the dated entries
           if ("Current".toLowerCase().
               equals(name1.toLowerCase())&&
               !"Current".toLowerCase().
               equals(name2.toLowerCase()))
           {
               return 1;
           }
           else if (!"Current".toLowerCase().
               equals(name1.toLowerCase())&&
               "Current".toLowerCase().
               equals(name2.toLowerCase()))
           {
               return -1;
           }
           else if ("Current".equalsIgnoreCase(name1))
           {
               // Two "Current" entries are equal, so no date parsing is attempted for them.
               return 0;
           }
           // Names other than "Current" must parse with this pattern; equal times return 0.
           Date dt1 = LogUtil.parseDate(name1, "yyyy-MM-dd-HH-mm-ss");
           Date dt2 = LogUtil.parseDate(name2, "yyyy-MM-dd-HH-mm-ss");
           // The earlier parsed time returns -1 and the later one 1, giving ascending order; a
           // dated entry against "Current" never reaches this point.
           if (dt2.getTime() < dt1.getTime()) return 1;
           return dt2.getTime() == dt1.getTime() ? 0 : -1;
   }
   }
}
