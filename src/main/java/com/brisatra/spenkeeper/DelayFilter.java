package com.brisatra.spenkeeper;

/**
 * Drops events for a specified number of milliseconds after the first one and then forwards all events to the next
 * filter.
 */
public class DelayFilter extends ChainFilter {

    /**
     * Designates the delay in milliseconds.
     */
    private final long delayMillis;

    /**
     * Set until the first sample is received.
     */
    private boolean first;

    public DelayFilter(long delayMillis) {
        super();
        this.delayMillis = delayMillis;
        // first stays true until the first sample arrives, and the deadline is then taken from
        // that sample's timestamp.
        this.first = true;
        this.deadline = 0;
    }

    /** @inheritDoc */
    @Override
    public double[] process(long timestamp, double... inValues) throws FilterException {
        if (first) {
            // Mark the beginning of time.
            first = false;
            // For example, delayMillis 500 and a first timestamp of 1000 give a deadline of 1500.
            // The deadline is set once and never moved.
            deadline = timestamp + delayMillis;
        }
        // Samples before the deadline yield an empty result instead of reaching the next filter.
        // When delayMillis is positive, this includes the first sample.
        return timestamp >= deadline
                ? super.process(timestamp, inValues)
                : FilterChains.EMPTY;
    }

    /**
     * Keeps track of the deadline threshold to throw away events.
     */
    private long deadline;
}
