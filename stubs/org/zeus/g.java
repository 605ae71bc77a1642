/*
 * Stand-in for the network SDK "zeus" (outside code, not served here): callback of an
 * asynchronous request, called on the SDK's worker thread.
 */
package org.zeus;

public interface g<T> {
    void a(j result);

    void a(Exception e);
}
