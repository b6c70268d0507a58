/*
 * Holds only a private Vector created with initial capacity five.
 */
package unnamed;

import java.util.Vector;

public class VectorBuffer
{
    private Vector buffer;

    public VectorBuffer()
    {
        buffer = new Vector(5);
    }
}
