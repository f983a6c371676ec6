package com.brisatra.spenkeeper;

/**
 * Simple processors for simple motion signals.
 */
public class ChainFilter implements SignalFilter {

    /**
     * Points to the next filter in the chain.
     */
    protected ChainFilter next = null;

    @Override
    public double[] process(long timestamp, double... inValues) throws FilterException {

        // The last filter returns its input unchanged, so a chain with no next passes values
        // through.
        return (next != null) ? next.process(timestamp, inValues) : inValues;
    }

    public ChainFilter setNext(ChainFilter next) {

        if (next != null) {

            next.setNext(this.next);
        }
        this.next = next;

        // Returns the argument so a chain can be built as a.setNext(b).setNext(c); null ends the
        // chain after this filter.
        return next;
    }
}
