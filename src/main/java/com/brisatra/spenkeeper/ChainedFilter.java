package com.brisatra.spenkeeper;

/**
 * Chains together one or more filters to create a more complex filter.
 *
 */
public class ChainedFilter extends ChainFilter
{
    /**
     * Fixed first node of the inner chain; the given filters are linked after it.
     */
    private final ChainFilter head = new ChainFilter();

    /**
     * Constructs a ChainedFilter object.
     * @param filters Filters to chain together to create a more advanced one.
     */
    public ChainedFilter(ChainFilter... filters) {
        super();

        ChainFilter tail = head;

        // link each filter after the previous one; 'next' keeps the tail
        for (int idx = 0; idx < filters.length; ++idx) {
            tail = tail.setNext(filters[idx]);
        }

        // next holds the tail (the last filter, or head when none was given), not the following
        // node.
        this.next = tail;
    }

    @Override
    public double[] process(long timestamp, double... values) throws FilterException {
        // Input enters at head; next is the tail, not the entry point.
        return head.process(timestamp, values);
    }

    @Override
    public ChainFilter setNext(ChainFilter next)
    {
        // attach the new filter after the current tail,
        // then make it the new tail
        if (null != this.next) {
            // Appends: the old tail links to the new filter, which becomes the tail.
            this.next.setNext(next);
        }
        this.next = next;
        return this.next;
    }
}
