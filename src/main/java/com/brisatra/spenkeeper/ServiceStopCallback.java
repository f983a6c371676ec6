/*
 * Posts message 401 when the service is disabled; the service's handler answers it with a shutdown
 * check.
 */
package com.brisatra.spenkeeper;

class ServiceStopCallback extends ServiceStateListener
{
    ServiceStopCallback(SPenKeeperService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onServiceDisabled()
    {
        service.sendMessage(401);
    }

    final SPenKeeperService service;
}
