package com.brisatra.spenkeeper;

/**
 * Passes all elements after a certain number of samples having all components above the designated threshold.
 * IMPORTANT: Resets the counter when the an event doesn't meet the threshold criteria anymore.
 */
public class ThresholdCountFilter extends ChainFilter {

    /**
     * Designates the number of samples required before passing events.
     */
    private final int minCount;

    /**
     * The value required to pass events. Must be above this threshold to count.
     */
    private final double threshold;

    public ThresholdCountFilter(int minCount) {

        this(minCount, 0);
    }

    public ThresholdCountFilter(int minCount, double threshold) {
        super();
        this.minCount = minCount;
        this.threshold = threshold;
        this.count = -1;
    }

    /**
     * The counter.
     */
    private int count;

    /** @inheritDoc */
    @Override
    public double[] process(long timestamp, double... inValues) throws FilterException {

        // Empty input is dropped without resetting the run.
        if (inValues.length > 0) {

            boolean overThreshold = true;
            for (double value : inValues) {

                // A value equal to the threshold counts as over; any single component below it
                // breaks the run.
                if (value < threshold) {
                    overThreshold = false;
                    break;
                }
            }

            if (overThreshold) {

                // -1 means no run in progress. With minCount 3, the first three consecutive
                // samples at or above the threshold are dropped, and the fourth and later pass.
                if (count == -1) count = 0;

                // Once passing, count stays at minCount and is no longer incremented.
                if (count >= minCount) {
                    return super.process(timestamp, inValues);
                }

                count++;
            }
            else {
                // Reset the counter when below threshold.
                count = -1;
            }
        }

        return FilterChains.EMPTY;
    }
}
