/*
 * Per-dimension median filter. Each call pushes the sample into a fixed-size window and returns
 * the empty array until the window is full. After that, it passes the median of each dimension on
 * to the next filter in the chain. The first sample fixes the dimension count for the filter's
 * lifetime.
 */
package com.brisatra.spenkeeper;

/**
 * Outputs the median of each dimension over the samples in the window.
 */
public class MedianFilter extends ChainFilter {

    private final SampleWindow window;
    private Boolean first;
    private int dimension;

    public MedianFilter(int count) {
        this.window    = new SampleWindow(count);
        this.first     = true;
        this.dimension = 0;
    }

    @Override
    public double[] process(long timestamp, double... values) throws FilterException
    {
        if (first) {
            first = false;

            dimension = values.length;
        }
        if (0 == dimension || dimension != values.length) {
            throw new FilterException();
        }

        window.push(new Sample(timestamp, values));
        if (!window.isFull()) {
            return FilterChains.EMPTY;
        }

        double[] median = new double[dimension];
        // For a window of 5, mid is 2, the middle sample; for even sizes one of the two middle
        // samples is taken and no averaging is done.
        final int mid = window.size() / 2;
        for (int idx = 0; idx < dimension; ++idx) {
            median[idx] = window.sortedBy(idx)[mid].values[idx];
        }

        return super.process(timestamp, median);
    }
}
