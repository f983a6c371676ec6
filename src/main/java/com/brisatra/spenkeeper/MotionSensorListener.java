/*
 * Feeds accelerometer events into the owning detector's current pipeline and suspends the detector
 * when the pipeline returns a non-empty result.
 */
package com.brisatra.spenkeeper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

class MotionSensorListener implements SensorEventListener
{
    MotionSensorListener(MotionDetector owner)
    {
        this.owner = owner;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public void onSensorChanged(SensorEvent event)
    {
        // Events that arrive after stopDetection cleared state are dropped.
        if ((Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) && (owner.state != null))
        {
            double[] result = null;
            // SensorEvent timestamps are in nanoseconds, so dividing by 1000 gives microseconds:
            // for example, 5,000,000,000 becomes 5,000,000.
            long timestamp = event.timestamp / 1000;
            // A copy is taken because the platform may reuse the event's values array after this
            // callback.
            float[] values = event.values.clone();

            try
            {
                result = owner.state.process(timestamp, values[0], values[1], values[2]);
            }
            catch (FilterException e)
            {
                // A filter failure only prints a stack trace; result stays null and the event is
                // ignored.
                e.printStackTrace();
            }

            // A null or empty array means the pipeline has not triggered; any element means motion
            // was detected.
            if ((result != null) && (result.length > 0))
            {
                if (AppConfig.DEBUG) Log.i("SPenKeeper/DMResult", ">>> processed value: " + result[0]);
                owner.suspend();
            }
        }
    }

    final MotionDetector owner;
}
