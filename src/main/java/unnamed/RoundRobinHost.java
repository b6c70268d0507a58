/*
 * Resolves every address of one host name and hands them out in rotation, starting from a random
 * position. nextAddress moves forward from the current address; startIndex remembers where a round
 * began, and the round ends with null once it has come back there. Calling
 * getCurrentAddress(false) or reset starts a new round.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

public class RoundRobinHost
{
	
	private static SecureRandom random = new SecureRandom();
	
	private String hostName;
	private InetAddress[] addresses;
	private int currentIndex;
	private int startIndex;
	
	
	public RoundRobinHost(String host) throws UnknownHostException
	{
		this.hostName = host;
		this.addresses = InetAddress.getAllByName(host);
		// The remainder lies between -(n-1) and n-1, so its absolute value is a valid index; for
		// example, with three addresses a value of -7 gives -1 and then index 1.
		this.currentIndex = Math.abs(random.nextInt() % addresses.length);
		// -1 means no round is in progress.
		this.startIndex = -1; 
	}
	
	public final String getHostName()
	{
		return hostName;
	}
	
	public final String getCurrentAddress(boolean isKeepingStart)
	{
		if(!isKeepingStart)
		{
			this.startIndex = -1;
		}
		return addresses[currentIndex].getHostAddress();
	}
	
	public final void reset()
	{
		startIndex = -1;
	}
	
	/**
	 * Moves to the next address; returns null once all addresses have been tried.
	 */
	public final String nextAddress()
	{
		// Example with three addresses and current index 1: the calls return addresses 2, 0 and 1,
		// then null, because startIndex stays 1 until a reset. With a single address, the first
		// call returns null.
		if(addresses.length == 1)
		{
			return null;
		}
		if(startIndex == -1)
		{
			startIndex = currentIndex;
		}
		else if (startIndex == currentIndex)
		{
			return null;
		}
		currentIndex = (currentIndex + 1) % addresses.length;
		return addresses[currentIndex].getHostAddress();
	}
}
