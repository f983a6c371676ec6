/*
 * Posts message 501 when the reminder is deactivated, the same code a timeout uses, so both lead
 * to a shutdown check.
 */
package com.brisatra.spenkeeper;

class ServiceWarningCallback extends ReminderListener
{
    ServiceWarningCallback(SPenKeeperService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReminderDeactivated()
    {
        service.sendMessage(501);
    }

    final SPenKeeperService service;
}
