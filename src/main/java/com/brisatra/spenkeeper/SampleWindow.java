package com.brisatra.spenkeeper;

/**
 * Sliding window of samples.
 */
public class SampleWindow {

    /**
     * The samples in the window, oldest first.
     */
    public Sample[] samples;

    /**
     * Manages the count of filled slots.
     */
    protected int filled;

    /**
     * Number of samples
     * @return The number of samples in the window.
     */
    public int size() {
        return samples.length;
    }

    /**
     * On when all the slots are filled in the window.
     * @return On when {@link #filled} has reached the {@link #size()}.
     */
    public Boolean isFull() {
        // True once width samples have been pushed; a zero-width window is full from the start.
        return filled == size();
    }

    /**
     * Default constructor.
     * @param width Number of samples in the window.
     */
    public SampleWindow(int width) {

        this(width, SampleConstants.EMPTY_SAMPLE);
    }

    /**
     * Default constructor.
     * @param width Number of samples in the window.
     * @param defaultSample The initial value for all the slots.
     */
    public SampleWindow(int width, Sample defaultSample) {

        samples = new Sample[width];
        for (int num = 0; num < samples.length; num++) {

            // Each slot gets its own copy, so slots never share a values array.
            samples[num] = new Sample(defaultSample);
        }
        filled = 0;
    }

    /**
     * Enqueue the specified sample. The oldest sample will slide out of the window.
     * @param newSample The new sample to enqueue.
     */
    public Sample push(Sample newSample) {

        // A zero-width window stores nothing and returns EMPTY_SAMPLE.
        Sample oldestSample = SampleConstants.EMPTY_SAMPLE;
        if (samples.length > 0) {

            for (int num = 0; num < samples.length; num++) {

                // The oldest is copied before the shift overwrites slot 0. For example, pushing d
                // into [a, b, c] leaves [b, c, d] and returns a copy of a.
                if (num == 0) oldestSample = new Sample(samples[num]);

                if (num + 1 < samples.length) {

                    samples[num] = samples[num + 1];
                }
            }

            // The new sample is copied, so the caller may reuse its instance.
            samples[samples.length - 1] = new Sample(newSample);

            // filled counts up to the width and then stays there.
            filled += (filled < samples.length) ? 1 : 0;
        }

        return oldestSample;
    }

    /**
     * Returns a copy of the samples sorted by the value at the given axis.
     * @return The sorted samples, or null when there are no samples or the axis is out of range.
     */
    public final Sample[] sortedBy(int axis) {

        Sample[] sorted = null;
        // Only the first sample's value count is checked against the axis.
        if (samples.length != 0 && samples[0].values.length >= axis + 1) {

            // Shallow copy: the array is new, but the Sample objects are the window's own.
            sorted = samples.clone();

            if (sorted.length > 1) {

                // Sorting by axis value
                for (int i = 0; i < sorted.length - 1; i++) {

                    int j = i;
                    for (int k = i + 1; k < sorted.length; k++) {

                        // Ascending by the axis value; equal values keep no guaranteed order.
                        if (sorted[k].values[axis] < sorted[j].values[axis]) {
                            j = k;
                        }
                    }

                    if (i != j) {
                        Sample tempSample = sorted[i];
                        sorted[i] = sorted[j];
                        sorted[j] = tempSample;
                    }
                }
            }
        }

        return sorted;
    }

    /**
     * Serializes this window to String.
     * @return A String representation of this window.
     */
    @Override
    public String toString() {

        String result = "";
        for (Sample sample : samples) {

            for (double value : sample.values) {
                result = result
                        + ((result.length() == 0) ? "" : ", ")
                        + String.format("%3.3f", value);
            }
        }
        return result;
    }
}
