package com.brisatra.spenkeeper;

import android.os.Handler;
import android.os.Message;

/**
 * Codes come from the service callbacks: 100 pen attached, 200/201 screen on/off, 401 disabled,
 * 501 reminder ended.
 */
class ServiceMessageHandler implements Handler.Callback
{
    ServiceMessageHandler(SPenKeeperService service)
    {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 100: // S-Pen attached
                service.checkShutdown();
                break;
            case 200: // screen on
                service.motionDetectionController.finish();
                break;
            case 201: // screen off
                service.checkShutdown();
                // Motion detection starts at screen off only while the S Pen is out.
                if (SpenManager.isSpenDetached())
                {
                    service.startMotionDetection();
                }
                break;
            case 401: // service disabled
                service.checkShutdown();
                break;
            case 501: // reminder deactivated or timed out
                service.checkShutdown();
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    final SPenKeeperService service;
}
