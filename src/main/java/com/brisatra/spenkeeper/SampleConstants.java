/*
 * Holds a shared, zero-timestamp sample with no values, which SampleWindow copies into its initial
 * slots.
 */
package com.brisatra.spenkeeper;

/**
 * Provides global constants.
 */
public class SampleConstants {
    public static final Sample EMPTY_SAMPLE = new Sample(0, new double[]{});
}
