package com.brisatra.spenkeeper;

/**
 * Raw data about motion signals.
 */
public class Sample {

    /**
     * Time of the sample.
     */
    public long timestamp;

    /**
     * Values of the sample.
     */
    public double[] values;

    /**
     * Default constructor.
     */
    public Sample(long timestamp, double... values) {

        this.timestamp = timestamp;
        // Values are cloned, so later changes to the caller's array do not reach this sample.
        this.values = values.clone();
    }

    /**
     * Copy constructor. The values are copied.
     */
    public Sample(Sample source) {

        timestamp = source.timestamp;
        // source.values must not be null; the copy shares no array with the source.
        values = source.values.clone();
    }
}
