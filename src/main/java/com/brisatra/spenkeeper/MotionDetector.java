/*
 * Watches the accelerometer while active, and when a filter pipeline reports motion, stops sensing
 * and calls the wrapped callback's begin(). begin() and finish() switch the active state.
 * startDetection holds a partial wake lock, builds the pipeline chosen by sensitivity, publishes
 * it in the volatile state field and registers MotionSensorListener. That listener passes each
 * sample through state and calls suspend() on any non-empty result. suspend() stops detection and
 * begins the callback. finish() stops detection and, through resume(), finishes the callback if it
 * was begun.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

public class MotionDetector implements DualCallback
{
    public MotionDetector(final Context context, String sensitivity, boolean hints, DualCallback callback)
    {
        super();

        this.context = context;
        // An empty sensitivity setting falls back to "high"; any value other than "walk10s" or
        // "normal" selects the default pipeline.
        this.sensitivity = (sensitivity.length() == 0 ? "high" : sensitivity);
        this.hints = hints;
        this.callback = callback;

        this.active = false;
        this.suspended = false;
        this.running = false;

        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off so sensor events are still
        // processed; it is acquired in startDetection and released in stopDetection.
        wakeLock = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SPenKeeper Motion Detection");
        sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
        // The device's default accelerometer; getDefaultSensor returns null when there is none.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void begin()
    {
        // Ignored while already active, so repeated begin() calls register the sensor only once.
        if (active == false)
        {
            active = true;
            startDetection();
        }
    }

    @Override
    public void finish()
    {
        if (active == true)
        {
            // Does nothing if a suspend already stopped detection; sensing ends before the
            // callback is finished.
            stopDetection();

            resume();
            // active is cleared last, after the callback has been finished.
            active = false;
        }
    }

    protected void startDetection()
    {
        // running prevents the wake lock from being acquired twice and the listener from being
        // registered twice.
        if (running == false)
        {
            if (AppConfig.DEBUG) Log.i("SPenKeeper/DM", "WAKELOCK:: +++ MOTION DETECTOR ON");
            wakeLock.acquire();

            // logging is passed as false, so none of the three pipelines gets LoggingFilter stages
            // here.
            ChainFilter pipeline = createPipeline(false, hints);

            if (sensitivity.equals("walk10s"))
                buildWalkPipeline(pipeline, false, hints);
            else if (sensitivity.equals("normal"))
                buildNoGravityPipeline(pipeline, false, hints);
            else
                buildDefaultPipeline(pipeline, false, hints);

            state = pipeline; // volatile, safe publish
            // state is set before registration so the first event already finds a pipeline;
            // MotionSensorListener skips events while state is null.
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            running = true;
        }
    }

    protected void stopDetection()
    {
        if (running == true)
        {
            // The listener is unregistered before state is nulled, so new events stop first and an
            // event already in progress sees null and is skipped.
            sensorManager.unregisterListener(sensorListener);
            state = null; // volatile, safe publish
            running = false;

            // A failed release, such as on a lock that is not held, is reported instead of thrown,
            // so the detector still ends up stopped.
            try
            {
                if (AppConfig.DEBUG) Log.i("SPenKeeper/DM", "WAKELOCK:: --- MOTION DETECTOR OFF");
                wakeLock.release();
            }
            catch (Exception e)
            {
                CrashReporter.logException(e);
            }
        }
    }

    protected void suspend()
    {
        // Runs only once until resume() clears the flag. It stops sensing and begins the callback,
        // which is a ReminderLauncher when the detector is built by MotionDetectionController.
        // Later results are ignored.
        if (suspended == false)
        {
            suspended = true;

            stopDetection();
            callback.begin();
        }
    }

    protected void resume()
    {
        // Finishes the callback only if suspend() began it, so begin and finish on the callback
        // stay paired.
        if (suspended == true)
        {
            suspended = false;
            callback.finish();
        }
    }

    /**
     * Shared start of all three pipelines: MedianFilter(3) is always added, and logging stages
     * only when requested.
     */
    protected ChainFilter createPipeline(boolean logging, boolean hints)
    {
        ChainFilter pipeline = FilterChains.chain();
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - Raw", "0.): -------------------> "));
        pipeline.setNext(new MedianFilter(3));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - Median", "1.): "));
        return pipeline;
    }

    /**
     * Used for "high" and unrecognized sensitivity values. Stages are added in the order
     * DeltaFilter, MagnitudeFilter, OffsetFilter(-0.2), DelayFilter, the optional vibration hint,
     * then ThresholdCountFilter(2). Timestamps reaching these stages are in microseconds.
     */
    protected void buildDefaultPipeline(ChainFilter pipeline, boolean logging, boolean hints)
    {
        pipeline.setNext(new DeltaFilter());
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - AbsDelta", "2.): "));
        pipeline.setNext(new MagnitudeFilter());
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - VecLen", "3.): "));
        pipeline.setNext(new OffsetFilter(-0.2));
        pipeline.setNext(new DelayFilter(1700000L));
        // With hints on, VibrateAction(10000) vibrates for 10 ms on each value above 0 that
        // reaches it.
        if (hints) pipeline.setNext(new VibrateAction(context, 10000L));
        pipeline.setNext(new ThresholdCountFilter(2));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - ZeroPass", "4.): "));
    }

    /**
     * Used for "normal": SmoothingFilter(0.3), magnitude, DelayFilter, RunningSumFilter(10),
     * ScalingFilter(10.0) and OffsetFilter(-10.0), then ThresholdHoldFilter(3000000L).
     */
    protected void buildNoGravityPipeline(ChainFilter pipeline, boolean logging, boolean hints)
    {
        pipeline.setNext(new SmoothingFilter(0.3));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - NoGravity", "2.): "));
        pipeline.setNext(new MagnitudeFilter());
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - VecLen", "3.): "));
        pipeline.setNext(new DelayFilter(1500000L));
        pipeline.setNext(new RunningSumFilter(10));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - Integral", "4.): "));
        pipeline.setNext(new ScalingFilter(10.0));
        pipeline.setNext(new OffsetFilter(-10.0));
        if (hints) pipeline.setNext(new VibrateAction(context, 10000L));
        pipeline.setNext(new ThresholdHoldFilter(3000000L));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - ZeroPass", "5.): "));
    }

    /**
     * Used for "walk10s": the same stage order as the "normal" pipeline, but with
     * SmoothingFilter(0.5), an offset of -20.0 and ThresholdHoldFilter(10000000L).
     */
    protected void buildWalkPipeline(ChainFilter pipeline, boolean logging, boolean hints)
    {
        pipeline.setNext(new SmoothingFilter(0.5));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - NoGravity", "2.): "));
        pipeline.setNext(new MagnitudeFilter());
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - VecLen", "3.): "));
        pipeline.setNext(new DelayFilter(1500000L));
        pipeline.setNext(new RunningSumFilter(10));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - Integral", "4.): "));
        pipeline.setNext(new ScalingFilter(10.0));
        pipeline.setNext(new OffsetFilter(-20.0));
        if (hints) pipeline.setNext(new VibrateAction(context, 10000L));
        pipeline.setNext(new ThresholdHoldFilter(10000000L));
        if (logging) pipeline.setNext(new LoggingFilter(AppConfig.DEBUG, "SPenKeeper/DM - ZeroPass", "5.): "));
    }

    /**
     * A single instance, so registerListener and unregisterListener refer to the same object.
     */
    private SensorEventListener sensorListener = new MotionSensorListener(this);

    private final Context context;
    private final String sensitivity;
    private final boolean hints;
    private final DualCallback callback;

    /**
     * Read by MotionSensorListener on every event and null whenever detection is not running.
     */
    volatile /* visibility on multi-threaded processing */ SignalFilter state;
    /**
     * active spans begin() to finish(), running means the sensor is registered and the wake lock
     * is held, and suspended means the callback has been begun.
     */
    private volatile boolean active, suspended, running;

    private final PowerManager.WakeLock wakeLock;
    private final SensorManager sensorManager;
    private final Sensor sensor;
}
