/*
 * When told that a motion setting changed, clears the controller's cached delegate so its next
 * begin() builds a new one from the current settings.
 */
package com.brisatra.spenkeeper;

class DelegateResetObserver extends MotionSettingsListener
{
    DelegateResetObserver(MotionDetectionController owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onMotionSettingChanged()
    {
        owner.delegate = null;
    }

    final MotionDetectionController owner;
}
