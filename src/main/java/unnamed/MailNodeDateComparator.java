/*
 * Orders MAPI mail nodes by received date, newest first; a pair that is not two MAPIMailNode
 * objects compares as equal.
 */
package unnamed;

import com.ixdaria.afc.microsoft.MAPINodes.MAPIMailNode;

import java.util.Comparator;

class MailNodeDateComparator implements Comparator
{

	private final MapiStore store;

	MailNodeDateComparator(MapiStore store)
	{
		this.store = store;
	}

	public final int compare(Object mail1, Object mail2)
	{
		if ((mail1 instanceof MAPIMailNode) && (mail2 instanceof MAPIMailNode))
		{
			Long date_mail1 = new Long(((MAPIMailNode) mail1).getRecDate());
			Long date_mail2 = new Long(((MAPIMailNode) mail2).getRecDate());

			// The arguments are swapped so that the later date sorts first: for dates 200 and 100
			// the result is negative, which puts the 200 mail ahead.
			return date_mail2.compareTo(date_mail1);
		}
		else
		{
			return 0;
		}
	}

}
