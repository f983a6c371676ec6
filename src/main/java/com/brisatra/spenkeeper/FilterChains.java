package com.brisatra.spenkeeper;

/**
 * Defines fluent methods for assembling chains of filters.
 *
 */
public abstract class FilterChains {
    /**
     * Shared zero-length result that filters return while their window is still filling.
     */
    public static final double[] EMPTY = new double[0];

    public static ChainFilter chain(ChainFilter... filters) {
        return new ChainedFilter(filters);
    }
}
