/*
 * A pipeline stage that vibrates when the first value is above a threshold, then returns the
 * result of ChainFilter.process for the same values.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.os.Vibrator;

public class VibrateAction extends ChainFilter
{
    public VibrateAction(Context context, long micros)
    {
        // This form uses a threshold of 0.0, so any positive first value causes a vibration.
        this(context, 0.0, micros);
    }

    public VibrateAction(Context context, double threshold, long micros)
    {
        super();

        this.threshold = threshold;
        // The duration is given in microseconds and stored in milliseconds: 10000 becomes 10 ms,
        // and values below 1000 become 0.
        this.millis = micros / 1000;

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public double[] process(long timestamp, double... values) throws FilterException
    {
        // With no vibrator service or no values, nothing vibrates, but processing continues.
        if ((values.length > 0) && (values[0] > threshold) && (vibrator != null)) vibrator.vibrate(millis);
        return super.process(timestamp, values);
    }

    final private double threshold;
    final private long millis;
    final private Vibrator vibrator;
}
