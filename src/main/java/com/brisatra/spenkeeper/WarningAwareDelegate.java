package com.brisatra.spenkeeper;

/**
 * Forwards begin/finish to the delegate, ignoring repeated
 * begin or finish calls without the other in between.
 * Blocks calls to begin if a warning has been flagged.
 */
public class WarningAwareDelegate implements DualCallback {
    protected final DualCallback delegate;
    /**
     * True between a begin and the next finish, so repeated calls of either are dropped.
     */
    protected boolean active;

    public WarningAwareDelegate(DualCallback delegate) {
        this.delegate = delegate;
        this.active = false;
    }

    @Override
    public void begin() {
        if (!active) {
            // Set even when a warning blocks delegate.begin, so the following finish still reaches
            // the delegate.
            active = true;

            if (!WarningManager.isWarningActivated()) {
                delegate.begin();
            }
        }
    }
    @Override
    public void finish() {
        if (active) {
            active = false;

            delegate.finish();
        }
    }
}
