/*
 * Starts and stops motion detection as a DualCallback, creating its detector lazily and caching it
 * until a motion setting changes. begin() starts a WarningAwareDelegate around a MotionDetector,
 * creating one from the current settings if none is cached; finish() stops it. The
 * DelegateResetObserver registered in the constructor clears the cache so that the next begin()
 * uses the new settings.
 */
package com.brisatra.spenkeeper;

import android.content.Context;

public class MotionDetectionController implements DualCallback
{
    public MotionDetectionController(Context context)
    {
        super();
        this.context = context;

        started = false;
        delegate = null;

        Settings.enableMotionListener(observer);
    }

    public void release()
    {
        // Release is allowed only while stopped; calling it between begin() and finish() throws a
        // RuntimeException.
        if (started == false)
        {
            Settings.disableMotionListener(observer);

            delegate = null;
            context = null;
        }
        else throw new RuntimeException();
    }

    @Override
    public void begin()
    {
        // Repeated begin() calls are ignored until finish(), so the delegate is started only once
        // per cycle.
        if (started == false)
        {
            started = true;

            if (delegate == null) delegate = createDelegate();
            delegate.begin();
        }
    }

    @Override
    public void finish()
    {
        if (started == true)
        {
            started = false;

            // The delegate can be null here if a settings change cleared it while detection was
            // started.
            if (delegate != null) delegate.finish();
        }
    }

    /**
     * Protected so a subclass can supply another delegate; the detector reads sensitivity and
     * hints only once, when it is built here.
     */
    protected DualCallback createDelegate()
    {
        return new WarningAwareDelegate(
                new MotionDetector(
                        context,
                        Settings.getMotionSensitivity(),
                        Settings.isMotionHintsEnabled(),
                        new ReminderLauncher(context)
                ));
    }

    protected DualCallback delegate;
    final protected MotionSettingsListener observer = new DelegateResetObserver(this);

    protected boolean started;
    protected Context context;
}
