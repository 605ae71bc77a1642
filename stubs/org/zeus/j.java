/*
 * Stand-in for the network SDK "zeus" (outside code, not served here): the result of one request.
 */
package org.zeus;

public class j {
    /** SDK code: 0 when the exchange went through and the reply was decoded. */
    public int a;
    /** HTTP status. */
    public int b;
    /** The decoded reply, or null. */
    public Object c;
}
