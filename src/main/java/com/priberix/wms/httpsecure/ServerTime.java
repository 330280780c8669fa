/*
 * Holds the synced server millisecond value, its local clock stamp and a sync-in-progress flag.
 */
package com.priberix.wms.httpsecure;

public final class ServerTime {

    public static long localTimeMillis = 0;
    public static long offset = 0;
    /**
     * Volatile so that a clear done on the callback thread is seen by other threads.
     */
    public static volatile boolean syncing = false;

}
