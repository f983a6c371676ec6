package com.brisatra.spenkeeper;

/**
 * Passes on only the magnitude of all values received.
 */
public class MagnitudeFilter extends ChainFilter {

    /** @inheritDoc */
    @Override
    public double[] process(long timestamp, double... inValues) throws FilterException {

        double magnitude = 0;
        for (double value : inValues) {

            magnitude += value * value;
        }
        // Euclidean length of all components: (3, 4) gives 5, and no values give 0. A single value
        // is always forwarded.
        return super.process(timestamp, Math.sqrt(magnitude));
    }
}
