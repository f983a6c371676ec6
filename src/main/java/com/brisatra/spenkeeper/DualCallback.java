package com.brisatra.spenkeeper;

/**
 * Callback with a begin and a finish notification.
 */

public interface DualCallback {
    /**
     * Called on begin.
     */
    void begin();

    /**
     * Called on finish.
     */
    void finish();
}
