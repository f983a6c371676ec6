package com.brisatra.spenkeeper;

/**
 * Accepts N inputs and calculates their running sum.
 * In otherwords, for N inputs, the output is the sum
 * of all N inputs.
 * The N inputs comprise a first in, first out queue.
 * Every time there is a new input, it replaces
 * the oldest input in the queue and the sume recalculated.
 *
 */
public class RunningSumFilter extends ChainFilter
{
	private final SampleWindow window;
	private Boolean first;
	private double[] sums;
	
	/**
	 * count is the number of inputs summed.
	 */
	public RunningSumFilter(int count) {
		window = new SampleWindow(count);
		first  = true;
	}

	@Override
	public double[] process(long timestamp, double ... values) throws FilterException
	{
		if (first) {
			first = false;
			
			this.sums = new double[values.length];
			for (int idx = 0; idx < this.sums.length; ++idx) {
				this.sums[idx] = 0.;
			}
		}
		// Empty or mismatched input throws. An empty first input makes every later call throw.
		if (0 == this.sums.length || this.sums.length != values.length) {
			throw new FilterException();
		}

		final Sample dequeued = window.push(new Sample(timestamp, values));

		for (int idx = 0; idx < this.sums.length; ++idx) {
			// An evicted sample whose length differs from sums, as while the window fills,
			// subtracts nothing. With count 2, inputs 1, 2, 3 give 1, 3, 5.
			this.sums[idx] -= dequeued.values.length == this.sums.length ? dequeued.values[idx] : 0.;
			this.sums[idx] += values[idx];
		}
		
		// The sums array itself is passed on and is changed in place by the next call.
		return super.process(timestamp, this.sums);
	}
}
