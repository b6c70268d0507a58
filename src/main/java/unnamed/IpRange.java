/*
 * IP address range held as start and end strings plus an index, with no setters. Equality and hash
 * use only the two addresses.
 */
package unnamed;

public class IpRange
{

	public IpRange()
	{
		this( "-1", "0.0.0.0","255.255.255.255");
	}

	public IpRange(String index, String startAddr, String endAddr)
	{
	    this.index = index;
		this.startAddress = startAddr;
		this.endAddress = endAddr;
	}

	public final String getIndex()
	{
		return index;
	}

    public final String getStartAddress()
	{
		return startAddress;
	}

    public final String getEndAddress()
	{
		return endAddress;
	}

	/**
	 * Ranges with the same addresses but different indexes are equal. A null address makes equals
	 * and hashCode throw NullPointerException.
	 */
	public final boolean equals(Object obj)
	{
		if(obj == null || !(obj instanceof IpRange))
		{
			return false;
		}
		else
		{
			IpRange range = (IpRange)obj;
			return startAddress.equals(range.getStartAddress()) && endAddress.equals(range.getEndAddress());
		}
	}

	/**
	 * 31 times the start hash plus the end hash, consistent with equals.
	 */
	public final int hashCode()
	{
		return startAddress.hashCode() * 31 + endAddress.hashCode();
	}

	public final String toString()
	{
		return startAddress + " - " + endAddress;
	}

	private String index;
	private String startAddress;
	private String endAddress;
}
