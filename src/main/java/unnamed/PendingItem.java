/*
 * Wraps an arbitrary object together with a keep-alive flag and a timestamp, both of which can be
 * changed later. The one-argument constructor defaults keepAlive to true and the timestamp to the
 * current time in milliseconds. isStream and isRemote test only the runtime type of the wrapped
 * object.
 */
package unnamed;

import java.io.OutputStream;

public class PendingItem
{
    private Object item;

    private boolean keepAlive;

    private long timestamp;

    public PendingItem(Object item)
    {
        this(item, true, System.currentTimeMillis());
    }

    public PendingItem(Object item, boolean keepAlive, long timestamp)
    {
        this.item = item;
        this.keepAlive = keepAlive;
        this.timestamp = timestamp;
    }

    public final Object getItem()
    {
        return item;
    }

    public final boolean isStream()
    {
        // A null item gives false here and in isRemote, because instanceof is false for null.
        return item instanceof OutputStream;
    }

    public final boolean isRemote(){
    	return item instanceof BufferedRandomAccessFile;
    }
    
    public final boolean isKeepAlive()
    {
        return keepAlive;
    }

    public final void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
