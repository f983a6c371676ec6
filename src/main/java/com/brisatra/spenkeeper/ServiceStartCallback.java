/*
 * Posts message 100 to the service when the S Pen is attached, which makes the service check
 * whether to shut down.
 */
package com.brisatra.spenkeeper;

class ServiceStartCallback extends SpenStateListener
{
    ServiceStartCallback(SPenKeeperService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onSpenAttached()
    {
        service.sendMessage(100);
    }

    final SPenKeeperService service;
}
