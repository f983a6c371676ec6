/*
 * Posts message 501 when the reminder notification times out, so the service checks whether it can
 * shut down.
 */
package com.brisatra.spenkeeper;

class ServiceTimeoutCallback implements ReminderTimeoutCallback
{
    ServiceTimeoutCallback(SPenKeeperService service)
    {
        this.service = service;
    }

    @Override
    public void onTimeout()
    {
        service.sendMessage(501);
    }

    final SPenKeeperService service;
}
