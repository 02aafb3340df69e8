/*
 * Gives increasing ids starting at 1, never the same one twice across threads; the count starts
 * over when the process restarts.
 */
package com.s1.rechargedemonew;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private final static AtomicInteger c = new AtomicInteger(0);

    public static int getID() {
        return c.incrementAndGet();
    }
}
