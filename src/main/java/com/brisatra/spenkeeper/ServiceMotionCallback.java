/*
 * Forwards screen-on and screen-off notifications to the service as messages, so the service's
 * handler processes them instead of the caller.
 */
package com.brisatra.spenkeeper;

class ServiceMotionCallback extends ScreenStateListener
{
    ServiceMotionCallback(SPenKeeperService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onScreenOn()
    {
        // Code 200 stops motion detection; 201 may start it.
        service.sendMessage(200);
    }

    @Override
    public void onScreenOff()
    {
        service.sendMessage(201);
    }

    final SPenKeeperService service;
}
