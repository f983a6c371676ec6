package com.brisatra.spenkeeper;

/**
 * Passes through elements after being held above a threshold without interruption.
 */
public class ThresholdHoldFilter extends ChainFilter {

    /**
     * The number of milliseconds for which all elements must be above the threshold to pass them along.
     */
    private final long holdMillis;

    /**
     * The value criteria to start accepting events.
     */
    private final double threshold;

    public ThresholdHoldFilter(long holdMillis) {
        this(holdMillis, 0);
    }

    public ThresholdHoldFilter(long holdMillis, double threshold) {
        super();
        this.holdMillis = holdMillis;
        this.threshold = threshold;
        this.since = -1;
    }

    /**
     * The time from which events are passed along, or -1 when not above the threshold.
     */
    private long since;

    /** @inheritDoc */
    @Override
    public double[] process(long timestamp, double... inValues) throws FilterException {

        // Empty input is dropped and does not reset since.
        if (inValues.length > 0) {

            boolean overThreshold = true;
            for (double value : inValues) {

                // A value equal to the threshold counts as over; one component below it resets the
                // hold.
                if (value < threshold) {
                    overThreshold = false;
                    break;
                }
            }

            if (overThreshold) {

                if (this.since == -1) {

                    // For example, holdMillis 200 and a first over-threshold sample at 1000 give
                    // 1200. Samples pass from 1200 on while the values stay over the threshold.
                    this.since = timestamp + this.holdMillis;

                }

                if (timestamp >= this.since) {
                    return super.process(timestamp, inValues);
                }
            }
            else {

                // Reset the counter when below threshold.
                this.since = -1;
            }
        }

        return FilterChains.EMPTY;
    }

}
