/*
 * Checks the motion filters one at a time on small inputs traced by hand, where each process call
 * takes a timestamp and then the sample's values. A NONE result means the filter held the sample
 * back, and a sample with missing or mismatched values raises FilterException.
 */
package com.brisatra.spenkeeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** The filter rules that motion detection rests on. */
public class FilterTest {

    /**
     * The empty result a filter returns while it withholds output.
     */
    static final double[] NONE = new double[0];

    @Test
    public void windowFiltersWaitUntilFullAndKeepTheirDimension() throws Exception {
        // Once three samples are in, x values 5, 1, 3 give median 3 and y values 0, 7, 8 give 7.
        // The next sample drops the oldest, so 1, 3, 9 and 7, 8, 9 give 3 and 8. A one-value
        // sample after two-value samples throws.
        MedianFilter median = new MedianFilter(3);
        assertArrayEquals(NONE, median.process(1, 5, 0), 0);
        assertArrayEquals(NONE, median.process(2, 1, 7), 0);
        assertArrayEquals(new double[] {3, 7}, median.process(3, 3, 8), 0);
        assertArrayEquals(new double[] {3, 8}, median.process(4, 9, 9), 0);
        assertThrows(FilterException.class, () -> median.process(5, 1));

        DeltaFilter delta = new DeltaFilter();
        // The first sample only sets the base. The next gives the absolute change per value, |4-1|
        // = 3 and |2-5| = 3. A sample with no values throws.
        assertArrayEquals(NONE, delta.process(1, 1, 5), 0);
        assertArrayEquals(new double[] {3, 3}, delta.process(2, 4, 2), 0);
        assertThrows(FilterException.class, () -> new DeltaFilter().process(1));

        SampleWindow window = new SampleWindow(2);
        // The window prints its values to three decimals, separated by a comma.
        window.push(new Sample(1, 1, 2.5));
        assertEquals("1.000, 2.500", window.toString());
    }

    @Test
    public void delayDropsSamplesBeforeItsDeadline() throws Exception {
        // The first sample, at 1000, sets the deadline 1000 + 500 = 1500. Samples before it are
        // dropped, and the sample at 1500 passes unchanged.
        DelayFilter delay = new DelayFilter(500);
        assertArrayEquals(NONE, delay.process(1000, 1), 0);
        assertArrayEquals(NONE, delay.process(1499, 2), 0);
        assertArrayEquals(new double[] {3}, delay.process(1500, 3), 0);
    }

    @Test
    public void thresholdsPassOnlyUninterruptedRuns() throws Exception {
        ThresholdCountFilter count = new ThresholdCountFilter(2);
        // Zero and negative values break the run. Samples 4, 5 and 6 are the first three positive
        // samples in a row, so only the third passes. Sample 7 continues the run, and the -1 in
        // sample 8 ends it.
        assertArrayEquals(NONE, count.process(1, 1), 0);
        assertArrayEquals(NONE, count.process(2, 0), 0);
        assertArrayEquals(NONE, count.process(3, -1), 0);
        assertArrayEquals(NONE, count.process(4, 1), 0);
        assertArrayEquals(NONE, count.process(5, 1), 0);
        assertArrayEquals(new double[] {2}, count.process(6, 2), 0);
        assertArrayEquals(new double[] {1, 1}, count.process(7, 1, 1), 0);
        assertArrayEquals(NONE, count.process(8, 1, -1), 0);

        ThresholdHoldFilter hold = new ThresholdHoldFilter(200);
        // A positive run starting at 1000 passes from 1200, which is 200 ms later. The -1 at 1300
        // breaks the run, and the run restarted at 1400 passes again at 1600.
        assertArrayEquals(NONE, hold.process(1000, 1), 0);
        assertArrayEquals(NONE, hold.process(1199, 1), 0);
        assertArrayEquals(new double[] {1}, hold.process(1200, 1), 0);
        assertArrayEquals(NONE, hold.process(1300, -1), 0);
        assertArrayEquals(NONE, hold.process(1400, 1), 0);
        assertArrayEquals(new double[] {5}, hold.process(1600, 5), 0);
    }

    @Test
    public void runningSumAddsTheLastSamples() throws Exception {
        RunningSumFilter sum = new RunningSumFilter(2);
        // The sum covers the last two samples: 1, then 1 + 2 = 3, then 2 + 3 = 5 once the first
        // sample drops out. A two-value sample then throws.
        assertArrayEquals(new double[] {1}, sum.process(1, 1), 0);
        assertArrayEquals(new double[] {3}, sum.process(2, 2), 0);
        assertArrayEquals(new double[] {5}, sum.process(3, 3), 0);
        assertThrows(FilterException.class, () -> sum.process(4, 1, 2));
    }

    @Test
    public void chainRunsItsFiltersInOrder() throws Exception {
        // The offset and then the scaling turn (2, 3) into (3, 4) and then (30, 40). setNext
        // appends, so the magnitude gives 50 and the last offset gives 49.5.
        ChainFilter chain = FilterChains.chain(new OffsetFilter(1), new ScalingFilter(10));
        chain.setNext(new MagnitudeFilter());
        chain.setNext(new OffsetFilter(-0.5));
        assertArrayEquals(new double[] {49.5}, chain.process(0, 2, 3), 1e-9);
        // An empty chain given no values returns an empty array.
        assertEquals(0, FilterChains.chain().process(0).length);
    }
}
